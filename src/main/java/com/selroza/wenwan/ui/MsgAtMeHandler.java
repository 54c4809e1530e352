/*
 * Applies load results that the response callback posts, on the handler's looper: codes 0 and 1
 * both show the error view, and 3 shows the list and redraws it.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

class MsgAtMeHandler extends Handler {

    final MsgAtMeActivity activity;

    MsgAtMeHandler(MsgAtMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Ends both the load-more and refresh indicators before the switch, so every result,
        // success or error, stops them.
        if(activity.pullToRefreshListView != null) {
            activity.pullToRefreshListView.onLoadMoreComplete();
            activity.pullToRefreshListView.onRefreshComplete();
        }
        super.handleMessage(msg);
        switch(msg.what){
            case 0:
                activity.loadableContainer.showError();
                break;
            case 1:
                activity.loadableContainer.showError();
                break;
            case 3: // 加载成功
                activity.loadableContainer.showContent();
                if(activity.adapter != null) activity.adapter.notifyDataSetChanged();
                break;
        }
    }
}
