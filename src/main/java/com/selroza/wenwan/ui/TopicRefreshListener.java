/*
 * Turns pull gestures on the topic list into loads: pulling down reloads from page 1 and replaces
 * the list, pulling up fetches the next page and appends it.
 */
package com.selroza.wenwan.ui;

import android.widget.ListView;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;

class TopicRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final TopicMoreActivity owner;

    TopicRefreshListener(TopicMoreActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (UiUtils.isNetworkAvailable(owner.context)) {
            // Page 1 with isLoadMore false makes TopicListCallback clear the old topics before
            // adding the reply.
            owner.page = 1;
            owner.isLoadMore = false;
            owner.loadData();
        } else {
            refreshView.onPullDownRefreshComplete();
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (UiUtils.isNetworkAvailable(owner.context)) {
            if (owner.page < owner.maxPage) {
                owner.page++;
                owner.isLoadMore = true;
                owner.loadData();
            } else {
                // Already at maxPage, no request is made and the list view stops offering more.
                owner.refreshListView.setHasMoreData(false);
            }
        } else {
            // Offline, the pull-up is reported as a failed load-more and page is not advanced.
            owner.refreshListView.onLoadMoreFailed();
        }
    }

}
