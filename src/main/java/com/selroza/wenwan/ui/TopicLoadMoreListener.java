/*
 * Loads the next topic page when the list view asks for more, provided the network is up and page
 * is below maxPage.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

/**
 * Like pull up, this increments page, so loadData fetches the next page.
 */
class TopicLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener {

    final TopicMoreActivity owner;

    TopicLoadMoreListener(TopicMoreActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadMore() {
        if (UiUtils.isNetworkAvailable(owner.context)) {
            // At the last page this does nothing, whereas pull-up also clears the more-data flag.
            if (owner.page < owner.maxPage) {
                owner.page++;
                owner.isLoadMore = true;
                owner.loadData();
            }
        } else {
            // Offline, the load-more is reported failed and page stays unchanged.
            owner.refreshListView.onLoadMoreFailed();
        }

    }

}
