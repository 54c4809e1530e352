/*
 * Handles MineEditSignatureActivity's messages. Codes 0 through 4 and 6 update the dialog state,
 * and code 1 also schedules code 7 for 2000 ms later. Code 7 returns the activity's signature
 * under "signature" with result -1 and finishes the activity. Codes 999 and 1000 both hide the
 * warning and info views.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.selroza.wenwan.ui.utils.UiUtils;

class SignatureHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1 || msg.what == 4 || msg.what == 3
                || msg.what == 2 || msg.what == 6
                || msg.what == 0) {
            activity.updateDialogState(msg.what);
        }
        switch (msg.what) {
            default:
                break;

            case 999:
                UiUtils.hideView(activity.warnView);
                UiUtils.hideView(activity.infoView);
                break;

            case 1000:
                UiUtils.hideView(activity.warnView);
                UiUtils.hideView(activity.infoView);
                break;

            case 7:
                Intent intent = new Intent();
                intent.putExtra("signature", activity.signature);
                activity.setResult(-1, intent);
                activity.finish();
                break;

            case 1:
                activity.handler
                        .sendEmptyMessageDelayed(7, 2000L);
                break;
        }
    }

    final MineEditSignatureActivity activity;

    SignatureHandler(MineEditSignatureActivity activity) {
        super();
        this.activity = activity;
    }
}
