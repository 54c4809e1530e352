/*
 * Drives the feed's pull gestures. Pull down restarts at page 1 with loading false, so the
 * callback replaces the posts, and pull up asks for the next page in append mode.
 */
package com.selroza.wenwan.ui;

import android.widget.ListView;

import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;
import com.selroza.wenwan.ui.utils.UiUtils;

//refresh
class OnlyMeRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final OnlyMeActivity activity;

    OnlyMeRefreshListener(OnlyMeActivity activity) {
        this.activity = activity;
    }

    // pull down: reload from the first page
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (UiUtils.isNetworkAvailable(activity.getApplicationContext())) {
            activity.page = 1;
            activity.loading = false;
            activity.loadFeeds();
        } else {
            // When offline, the pull down spinner is just closed and nothing is requested.
            refreshView.onPullDownRefreshComplete();
        }
    }

    // pull up: load the next page
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (UiUtils.isNetworkAvailable(activity.getApplicationContext())) {
            // With page 1 and pageIndex 3, page becomes 2 and is appended; once page reaches
            // pageIndex, the list only turns off more data.
            if (activity.page < activity.pageIndex) {
                activity.page++;
                activity.loading = true;
                activity.loadFeeds();
            } else {
                activity.refreshListView.setHasMoreData(false);
            }
        } else {
            // When offline, pull up closes its indicator before showing the load more error in the
            // footer.
            activity.refreshListView.onPullUpRefreshComplete();
            activity.refreshListView.showLoadMoreError();
        }
    }

}
