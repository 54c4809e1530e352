/*
 * Counts down the resend wait for the verification-code button, keeping it disabled and labelled
 * with the seconds left, then re-enabling it with its normal label when time runs out.
 */
package com.selroza.wenwan.ui;

import android.os.CountDownTimer;

import com.selroza.wenwan.R;

class IdentifyCountDownTimer2 extends CountDownTimer {
    final IdentifyCodeCallback owner;

    IdentifyCountDownTimer2(IdentifyCodeCallback owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors the remaining time, e.g. 45500 ms left shows 45.
        owner.activity.countdownSeconds = millisUntilFinished / 1000;
        owner.activity.getIdentifyButton.setText(owner.activity.countdownSeconds + "秒后重发");
        owner.activity.getIdentifyButton.setEnabled(false);
    }

    @Override
    public void onFinish() {
        // Resetting to 90 makes the next countdown, whose length is read from this field, run the
        // full 90 seconds.
        owner.activity.countdownSeconds = 90;
        // 999 only hides the warning and info texts. It is sent 2000 ms after the timer ends.
        owner.activity.handler.sendEmptyMessageDelayed(999, 2000);
        owner.activity.getIdentifyButton.setText(R.string.get_identify);
        owner.activity.getIdentifyButton.setEnabled(true);
    }
}
