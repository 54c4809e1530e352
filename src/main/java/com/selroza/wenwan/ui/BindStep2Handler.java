/*
 * Reacts to messages posted to the bind step activity's handler: message 999 hides both the fail
 * and success tips, and message 1000 hides them too, then returns RESULT_OK to the caller and
 * finishes the activity.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.selroza.wenwan.ui.utils.UiUtils;

//handler
class BindStep2Handler extends Handler {

    final BindStep2Activity activity;

    BindStep2Handler(BindStep2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 999:
                UiUtils.hideView(activity.failTip);
                UiUtils.hideView(activity.successTip);
                break;
            case 1000://success
                UiUtils.hideView(activity.failTip);
                UiUtils.hideView(activity.successTip);
                // The result is set before finish so that the caller receives RESULT_OK when the
                // activity closes.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
        }
    }
}
