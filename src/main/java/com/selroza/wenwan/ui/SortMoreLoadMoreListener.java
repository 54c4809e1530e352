/*
 * Requests the next page through the activity, using the page, maxPage and loadingMore fields it
 * shares with the data callback.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

/**
 * Load-more trigger that advances page and appends the next page.
 */
class SortMoreLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener {
    final SortMoreActivity activity;//SortMoreActivity.this

    SortMoreLoadMoreListener(SortMoreActivity activity){
        this.activity = activity;
    }

    public void onLoadMore() {
        if(UiUtils.isNetworkAvailable(activity.context)) {
            // At the last page nothing is requested; for example, page 3 of maxPage 3 returns
            // silently.
            if(activity.page < activity.maxPage) {
                // loadingMore is set before loadData so that the callback appends instead of
                // clearing.
                activity.loadingMore = true;
                activity.page++;
                activity.loadData();
            }
        } else {
            activity.refreshListView.onLoadMoreFailed();
        }

    }
}
