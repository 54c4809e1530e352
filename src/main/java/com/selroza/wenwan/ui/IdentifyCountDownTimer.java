/*
 * Drives the countdown on the activity's get-code button. Each tick disables the button and shows
 * the seconds left. When it finishes, it resets the counter to 90, restores the label, re-enables
 * the button and posts message 999 to the handler two seconds later.
 */
package com.selroza.wenwan.ui;

import android.os.CountDownTimer;

import com.selroza.wenwan.R;

class IdentifyCountDownTimer extends CountDownTimer {
    final BindMobileCodeCallback owner;

    IdentifyCountDownTimer(BindMobileCodeCallback owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long p1) {
        // Integer division truncates the time left: 59500 ms remaining gives 59, shown before the
        // resend suffix.
        owner.activity.countdownSeconds = p1 / 1000;
        owner.activity.getCodeButton.setText(owner.activity.countdownSeconds + "秒后重发");
        owner.activity.getCodeButton.setEnabled(false);
    }

    @Override
    public void onFinish() {
        owner.activity.countdownSeconds = 90;
        owner.activity.handler.sendEmptyMessageDelayed(999, 2000);
        owner.activity.getCodeButton.setText(R.string.get_identify);
        owner.activity.getCodeButton.setEnabled(true);
    }
}
