/*
 * Drives pull-to-refresh for the follow screen: pulling down reloads page 1, and pulling up
 * fetches the next page, each from the follow or recommended list as dataSource selects.
 */
package com.selroza.wenwan.ui;

import android.widget.ListView;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;

class HomeFollowRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final HomeFollowFragment fragment;

    HomeFollowRefreshListener(HomeFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (UiUtils.isNetworkAvailable(fragment.context)) {
            // Resetting page and clearing loadMore makes the data callback clear postList before
            // refilling it.
            fragment.page = 1;
            fragment.loadMore = false;
            if (fragment.dataSource == 0) {
                fragment.loadFollowList();
            } else {
                fragment.loadRecommendList();
            }
        } else {
            // Without network, the refresh indicator is stopped at once because no request is
            // sent.
            refreshView.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (UiUtils.isNetworkAvailable(fragment.context)) {
            // Example: page 2 of maxPage 3 moves to page 3 with loadMore set; at page 3, only
            // hasMoreData is turned off.
            if (fragment.page < fragment.maxPage) {
                fragment.page++;
                fragment.loadMore = true;
                if (fragment.dataSource == 0) {
                    fragment.loadFollowList();
                } else {
                    fragment.loadRecommendList();
                }
            } else {
                fragment.container.setHasMoreData(false);
            }
        } else {
            // Both a network error and a load-more error are shown on the container.
            fragment.container.showNetworkError();
            fragment.container.showLoadMoreError();
        }
    }

}
