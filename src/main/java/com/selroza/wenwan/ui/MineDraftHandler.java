/*
 * Applies draft-list result codes from the activity's loader on the handler's thread. For codes 1
 * to 6 it ends the running refresh, using isFirstLoadFlag to tell pull-down from pull-up, then
 * passes the code to showState. Code 1 also sets the footer from hasMoreData, redraws and shows
 * the list, and code 5 switches pull-up off.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MineDraftHandler extends Handler {
    final MineDraftActivity activity;

    MineDraftHandler(MineDraftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1 || msg.what == 4 || msg.what == 3 || msg.what == 2
                || msg.what == 5 || msg.what == 6) {
            // isFirstLoadFlag true means a pull-down refresh is running; false means a pull-up for
            // a later page.
            if (!activity.isFirstLoadFlag) {
                activity.pullListView.onPullUpRefreshComplete();
            } else {
                activity.pullListView.onPullDownRefreshComplete();
            }
            activity.showState(msg.what);
        }

        switch (msg.what) {
            case 1:
                activity.showDialogState = true;
                // Only code 1 copies hasMoreData to the list, so other codes leave the footer as
                // it was, apart from 5, which turns it off.
                activity.pullListView.setHasMoreData(activity.hasMoreData);
                activity.adapter.notifyDataSetChanged();
                // The list replaces the loading view only when data arrives; other codes keep the
                // current views.
                activity.listContent.setVisibility(View.VISIBLE);
                activity.loadingContainer.setVisibility(View.GONE);
                break;
            case 5:
                activity.pullListView.setHasMoreData(false);
                break;
            default:
                break;
        }
    }
}
