/*
 * Handles both pull gestures of the sub-category list. Pulling down reloads page 1 as a
 * replacement, and pulling up requests the next page as an append. Without network the gesture is
 * ended or marked as failed instead.
 */
package com.selroza.wenwan.ui;

import android.widget.ListView;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;

class SortMoreRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final SortMoreActivity activity;//SortMoreActivity.this

    SortMoreRefreshListener(SortMoreActivity activity) {
        this.activity = activity;
    }

    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if(UiUtils.isNetworkAvailable(activity.context)) {
            // Setting loadingMore to false makes the data callback clear the list before adding
            // page 1.
            activity.page = 1;
            activity.loadingMore = false;
            activity.loadData();
        } else {
            refreshView.onPullDownRefreshComplete();
        }

    }

    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if(UiUtils.isNetworkAvailable(activity.context)) {
            if(activity.page < activity.maxPage) {
                SortMoreActivity activity = this.activity;
                activity.page++;
                activity.loadingMore = true;
                activity.loadData();
            } else {
                activity.refreshListView.setHasMoreData(false);
            }
        } else {
            activity.refreshListView.onLoadMoreFailed();
        }

    }
}
