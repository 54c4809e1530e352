/*
 * Handles pull gestures on the system message list by adjusting page and isLoadMore on the
 * activity and calling loadData, or by closing the gesture when offline.
 */
package com.selroza.wenwan.ui;

import android.widget.ListView;

import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;
import com.selroza.wenwan.ui.utils.UiUtils;

//refresh
class MsgSystemRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final MsgSystemActivity activity;

    MsgSystemRefreshListener(MsgSystemActivity activity) {
        this.activity = activity;
    }

    // pull down: reload from the first page
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (UiUtils.isNetworkAvailable(activity.context)) {
            // This resets to page 1 with isLoadMore false, so the callback clears the old rows.
            activity.page = 1;
            activity.isLoadMore = false;
            activity.loadData();
        } else {
            refreshView.onPullDownRefreshComplete();
        }
    }

    // pull up: load the next page
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (UiUtils.isNetworkAvailable(activity.context)) {
            // The page only advances while pages remain: with page 2 and totalPage 3 it loads page
            // 3 and appends it, and at page 3 it just disables more data.
            if (activity.page < activity.totalPage) {
                activity.page++;
                activity.isLoadMore = true;
                activity.loadData();
            } else {
                activity.listContainer.setHasMoreData(false);
            }
        } else {
            activity.listContainer.onLoadMoreFailed();
        }
    }
}
