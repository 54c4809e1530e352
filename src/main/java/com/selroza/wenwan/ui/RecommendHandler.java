/*
 * Handles the load messages for the recommend list. Codes 1 to 6 first end whichever pull
 * indicator started the load, then pass the code to showState. Code 1 also reveals the list, and
 * code 5 marks that no more data is left.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class RecommendHandler extends Handler {
    final RecommendFollowsActivity activity;

    RecommendHandler(RecommendFollowsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1 || msg.what == 4 || msg.what == 3 || msg.what == 2 || msg.what == 5 || msg.what == 6) {
            // firstLoad tells which gesture started the load: false after a pull-up, true after a
            // pull-down.
            if (!activity.firstLoad) {
                activity.refreshListView.onPullUpComplete();
                // A next page that failed (2, 3, 4) is asked for again by the next pull-up
                if (msg.what == 2 || msg.what == 3 || msg.what == 4) {
                    activity.page--;
                }
            } else {
                activity.refreshListView.onPullDownComplete();
            }
            activity.showState(msg.what);
        }
        switch (msg.what) {
            // Whether more can be loaded comes from autoLoad, which RecommendFeedCallback clears
            // on the last page.
            case 1:
                // 加载完成
                activity.useDialog = true;
                activity.refreshListView.setHasMoreData(activity.autoLoad);
                activity.adapter.notifyDataSetChanged();
                activity.listContent.setVisibility(View.VISIBLE);
                activity.loadingContainer.setVisibility(View.GONE);
                break;
            case 5:
                activity.refreshListView.setHasMoreData(false);
                break;
            default:
                break;
        }
    }
}
