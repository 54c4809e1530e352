package com.selroza.wenwan.ui;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

/**
 * Unlike pull up, this does not increment page, so loadData fetches again with the current page
 * value.
 */
class TopicLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener {

    final TopicMoreActivity owner;

    TopicLoadMoreListener(TopicMoreActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadMore() {
        if (UiUtils.isNetworkAvailable(owner.context)) {
            if (owner.page < owner.maxPage) {
                owner.isLoadMore = true;
                owner.loadData();
            }
        } else {
            owner.refreshListView.onLoadMoreFailed();
        }

    }

}
