/*
 * Applies the outcome of a system message list request on the UI thread. It first ends both pull
 * refresh indicators, then picks the container state from msg.what: 0 and 1 show the error view,
 * and 3 shows the content and refreshes the adapter.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

//handle
class MsgSystemHandler extends Handler {

    final MsgSystemActivity activity;

    MsgSystemHandler(MsgSystemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // This runs for every message, so the spinners stop whichever outcome arrives.
        if (activity.listContainer != null) {
            activity.listContainer.onPullUpRefreshComplete();
            activity.listContainer.onPullDownRefreshComplete();
        }
        super.handleMessage(msg);
        switch (msg.what) {
            case 0://failed
                activity.loadableContainer.showError();
                break;
            case 1://empty
                activity.loadableContainer.showError();
                break;
            case 3://success
                activity.loadableContainer.showContent();
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
