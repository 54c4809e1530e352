/*
 * Reacts to pull gestures on the posts list and only fetches when a network is available.
 */
package com.selroza.wenwan.ui;

import android.widget.ListView;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;

class MinePostsRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final MinePostsActivity activity;

    MinePostsRefreshListener(MinePostsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (UiUtils.isNetworkAvailable(activity.getApplicationContext())) {
            // A pull-down always restarts at page 1 with isLoadMore false, so
            // MinePostsLoadCallback replaces the list instead of appending.
            activity.currentPage = 1;
            activity.isLoadMore = false;
            activity.loadData();
        } else {
            // Offline, only the pull-down indicator is closed and the list is left as it was.
            refreshView.onPullDownRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (UiUtils.isNetworkAvailable(activity.getApplicationContext())) {
            // The page advances only below maxPage; at the last page the footer is just marked as
            // having no more data.
            if (activity.currentPage < activity.maxPage) {
                activity.currentPage = activity.currentPage + 1;
                activity.isLoadMore = true;
                activity.loadData();
            } else {
                activity.listView.setHasMoreData(false);
            }
        } else {
            // Closes the pull-up indicator here, because no request will reach the handler that
            // closes it otherwise.
            activity.listView.onPullUpRefreshComplete();
            activity.listView.showLoadFailed();
        }
    }
}
