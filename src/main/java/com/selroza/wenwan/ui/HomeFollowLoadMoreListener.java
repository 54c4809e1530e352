package com.selroza.wenwan.ui;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

/**
 * Loads more when the list reaches its end. Page is advanced here, and nothing happens once page
 * reaches maxPage.
 */
class HomeFollowLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener {

    final HomeFollowFragment fragment;

    HomeFollowLoadMoreListener(HomeFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        if (UiUtils.isNetworkAvailable(fragment.context)) {
            if (fragment.page < fragment.maxPage) {
                fragment.page++;
                fragment.loadMore = true;
                if (fragment.dataSource == 0) {
                    fragment.loadFollowList();
                } else {
                    fragment.loadRecommendList();
                }
            }
        } else {
            fragment.container.showLoadMoreError();
        }
    }

}
