/*
 * Turns the codes sent by MinePostsLoadCallback into screen states: 0 shows the error view, 1 the
 * empty view and 3 the content with the adapter redrawn; any other code changes nothing. Both
 * pull-to-refresh indicators are closed first for every message, so a spinner stops however the
 * load ended.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

class MinePostsHandler extends Handler {
    final MinePostsActivity activity;

    MinePostsHandler(MinePostsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (activity.listView != null) {
            activity.listView.onPullUpRefreshComplete();
            activity.listView.onPullDownRefreshComplete();
        }
        switch (msg.what) {
            case 0:
                activity.loadableContainer.showError();
                break;
            case 1:
                activity.loadableContainer.showEmpty();
                break;
            case 3:
                activity.loadableContainer.showContent();
                if (activity.postsAdapter != null) {
                    activity.postsAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
