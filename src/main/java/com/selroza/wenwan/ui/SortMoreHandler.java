/*
 * Applies load results to the sub-category screen. Both pull indicators are completed first; then
 * what 0 or 1 shows the empty view, and 3 shows the content and refreshes the adapter when one
 * exists.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

class SortMoreHandler extends Handler {
    final SortMoreActivity activity;//SortMoreActivity.this

    SortMoreHandler(SortMoreActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        // Completing both directions stops whichever gesture started the load, without tracking
        // which one it was.
        if(activity.refreshListView != null) {
            activity.refreshListView.onPullUpRefreshComplete();
            activity.refreshListView.onPullDownRefreshComplete();
        }

        super.handleMessage(message);
        switch(message.what) {
            case 0: {
                activity.loadableContainer.showEmpty();
                break;
            }
            case 1: {
                activity.loadableContainer.showEmpty();
                break;
            }
            case 3: {
                activity.loadableContainer.showContent();
                if(activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                    break;
                }
                break;
            }
        }
    }
}
