/*
 * Turns result codes posted for the mobile-binding screen into changes on that activity. It reads
 * and writes the activity's views and timer fields directly. Depending on the code, it closes the
 * screen, clears its status texts, or starts the second binding step with what the user typed.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.utils.UiUtils;

class BindMobileHandler extends Handler {
    final BindMobileActivity activity;

    BindMobileHandler(BindMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 1000 finishes with RESULT_OK, 999 only hides the fail and success texts, and 3 moves on
        // to step two. Other codes do nothing.
        switch (msg.what) {
            default:
                break;

            case 1000:
                UiUtils.hideView(activity.failText);
                UiUtils.hideView(activity.successText);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;

            case 999:
                UiUtils.hideView(activity.failText);
                UiUtils.hideView(activity.successText);
                break;

            case 3:
                UiUtils.hideView(activity.failText);
                UiUtils.hideView(activity.successText);
                // The timer is null when no code countdown was started. When one is running, it is
                // cancelled and the button is re-enabled with its original label, so the user can
                // ask for a code again.
                if (activity.countDownTimer != null) {
                    activity.countDownTimer.cancel();
                    activity.getCodeButton.setText(R.string.get_identify);
                    activity.getCodeButton.setEnabled(true);
                }
                // Both fields are read when code 3 arrives, so step two receives whatever they
                // hold at that moment, which may be empty strings.
                final String mobile = activity.mobileInput.getEditableText().toString();
                final String code = activity.codeInput.getEditableText().toString();
                final Intent intent = new Intent(activity, com.selroza.wenwan.ui.BindStep2Activity.class);
                intent.putExtra("mobile", mobile);
                intent.putExtra("code", code);
                // The step-two result comes back to this activity tagged with request code 600.
                activity.startActivityForResult(intent, 600);
                break;
        }
    }
}
