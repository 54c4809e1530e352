/*
 * Turns the feed callback's messages into screen states on the UI thread. After both refresh
 * indicators end, 0 shows the error view, 1 the empty view, and 3 the content, with the adapter
 * told that feeds changed.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

//handler
class OnlyMeHandler extends Handler {

    final OnlyMeActivity activity;

    OnlyMeHandler(OnlyMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (activity.refreshListView != null) {
            activity.refreshListView.onPullUpRefreshComplete(); //在请求后 进行关闭
            activity.refreshListView.onPullDownRefreshComplete();
        }
        switch (msg.what) {
            case 0://failed
                activity.loadableContainer.showError();
                break;
            case 1://empty
                activity.loadableContainer.showEmpty();
                break;
            case 3://success
                activity.loadableContainer.showContent();
                // The adapter refresh is skipped while no adapter is set, but the container still
                // switches to content.
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
