/*
 * Handles the list's load-more event for the knowledge fragment. With a network it requests the
 * next page only while pages remain. Without a network it shows the load-more error.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

class KnowledgeLoadMoreListener implements
        PullToRefreshListView.OnLoadMoreListener {
    final HomeKnowledgeFragment fragment;

    KnowledgeLoadMoreListener(HomeKnowledgeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        if (UiUtils.isNetworkAvailable(fragment.hostActivity)) {
            // Loads with isRefreshing true so rows are appended. Page is advanced to the next
            // one before loading.
            if (fragment.page < fragment.maxPage) {
                fragment.page++;
                fragment.isRefreshing = true;
                fragment.loadData();
            }
            return;
        } else {
            fragment.pullRefreshListView.showLoadMoreError();
            return;
        }
    }
}
