/*
 * Maps pull gestures on the draft list to loadDrafts calls. Pull-down restarts at page 0 with
 * more-data on, and pull-up loads the next page while hasMoreData is true. MineDraftHandler reads
 * isFirstLoadFlag when the result arrives to decide which refresh to end.
 */
package com.selroza.wenwan.ui;

import android.widget.ListView;

import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;

class MineDraftRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final MineDraftActivity activity;

    MineDraftRefreshListener(MineDraftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.isFirstLoadFlag = true;
        activity.hasMoreData = true;
        // Pull-down turns hasMoreData back on, so pull-up works again after the list had run out.
        activity.pageIndex = 0;
        activity.loadDrafts(activity.pageIndex);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (activity.hasMoreData) {
            activity.isFirstLoadFlag = false;
            // pageIndex is advanced before the request, so loadDrafts is asked for the page after
            // the last one loaded.
            activity.pageIndex++;
            activity.loadDrafts(activity.pageIndex);
        } else {
            // No load happens; code 5 ends the pull-up and switches the more-data footer off.
            activity.handler.sendEmptyMessage(5);
        }
    }
}
