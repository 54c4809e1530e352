/*
 * Hides the tip and icon views of the registration screen on message 999 or 1000. Every other code
 * is ignored.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

import com.selroza.wenwan.ui.utils.UiUtils;

class RegistStep1Handler extends Handler {
    final RegistStep1Activity activity;

    RegistStep1Handler(RegistStep1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Both codes have the same effect. The delay before them is set by whichever code
            // posts them.
            case 999:
                UiUtils.hideView(activity.tipView);
                UiUtils.hideView(activity.iconView);
                break;
            case 1000:
                UiUtils.hideView(activity.tipView);
                UiUtils.hideView(activity.iconView);
                break;
            default:
                break;
        }
    }
}
