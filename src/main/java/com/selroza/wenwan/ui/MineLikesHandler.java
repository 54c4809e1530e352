/*
 * Handles load-state messages for MineLikesActivity. For codes 1 through 6 it first completes
 * whichever refresh gesture isPullDown indicates and then passes the code to handleLoadState. Code
 * 1 also shows the refreshed list and hides the empty view, and code 5 marks the list as having no
 * more data.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MineLikesHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1 || msg.what == 4 || msg.what == 3
                || msg.what == 2 || msg.what == 5 || msg.what == 6) {
            // LikesRefreshListener sets isPullDown before each load, so this flag picks the
            // matching gesture to complete.
            if (!activity.isPullDown) {
                activity.pullListView.onPullUpRefreshComplete();
            } else {
                activity.pullListView.onPullDownRefreshComplete();
            }
            activity.handleLoadState(msg.what);
        }
        switch (msg.what) {
            case 1:
                activity.dataLoaded = true;
                activity.pullListView.setHasMoreData(activity.hasMoreData);
                activity.adapter.notifyDataSetChanged();
                activity.contentView.setVisibility(View.VISIBLE);
                activity.emptyView.setVisibility(View.GONE);
                break;

            case 5:
                activity.pullListView.setHasMoreData(false);
                break;

            default:
                break;
        }
    }

    final MineLikesActivity activity;

    MineLikesHandler(MineLikesActivity activity) {
        super();
        this.activity = activity;
    }
}
