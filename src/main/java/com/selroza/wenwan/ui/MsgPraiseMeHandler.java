/*
 * Applies load results posted for the praise list, on the handler's looper: codes 0 and 1 both
 * show the error view, and 3 shows the list and redraws it.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

class MsgPraiseMeHandler extends Handler {

    final MsgPraiseMeActivity activity;

    MsgPraiseMeHandler(MsgPraiseMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Ends both the load-more and refresh indicators of listContainer before the switch, so
        // every result, success or error, stops them.
        if(activity.listContainer != null) {
            activity.listContainer.onLoadMoreComplete();
            activity.listContainer.onRefreshComplete();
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
