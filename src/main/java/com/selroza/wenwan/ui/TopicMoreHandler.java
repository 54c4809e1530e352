/*
 * Updates the more-topics screen when TopicListCallback posts a result: both pull refreshes are
 * marked complete first, then code 3 shows the list and redraws it, while codes 0 and 1 both show
 * the empty state.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

class TopicMoreHandler extends Handler {

    final TopicMoreActivity activity;

    TopicMoreHandler(TopicMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Completing both directions on every message ends whichever pull started the load.
        if (activity.refreshListView != null) {
            activity.refreshListView.onPullUpRefreshComplete();
            activity.refreshListView.onPullDownRefreshComplete();
        }
        super.handleMessage(msg);
        switch (msg.what) {

            case 0:
                activity.loadableContainer.showEmpty();
                break;
            case 1:
                activity.loadableContainer.showEmpty();
                break;
            case 3:
                activity.loadableContainer.showContent();
                if (activity.adapter != null)
                    activity.adapter.notifyDataSetChanged();
                break;
        }
    }
}
