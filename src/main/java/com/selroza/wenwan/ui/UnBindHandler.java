/*
 * Reacts to messages on the unbind-mobile screen: 1000 closes it with RESULT_OK, and 3 moves on to
 * the second unbind step with the entered mobile number and code. Every handled code hides the
 * warning and info texts first.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.utils.UiUtils;

class UnBindHandler extends Handler {
    final UnBindMobileActivity activity;

    UnBindHandler(UnBindMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1000:
                UiUtils.hideView(activity.warnView);
                UiUtils.hideView(activity.infoView);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            case 3:
                UiUtils.hideView(activity.warnView);
                UiUtils.hideView(activity.infoView);
                // A running resend countdown is cancelled and its button relabelled, so it stops
                // ticking while the next step is open.
                if (activity.countDownTimer != null) {
                    activity.countDownTimer.cancel();
                    activity.getIdentifyButton.setText(R.string.get_identify);
                }
                String mobile = activity.mobileInput.getEditableText().toString();
                String code = activity.identifyInput.getEditableText().toString();

                Intent intent = new Intent(activity, UnBindStep2Activity.class);
                intent.putExtra("mobile", mobile);
                intent.putExtra("code", code);
                // The next step's result returns to this activity under request code 0x258.
                activity.startActivityForResult(intent, 0x258);
                break;
            case 999:
                UiUtils.hideView(activity.warnView);
                UiUtils.hideView(activity.infoView);
                break;
        }
    }
}
