/*
 * Counts down the resend delay on the verification-code button. Each tick stores the whole seconds
 * left and shows them on the disabled button. When it finishes, it resets the stored value to 90,
 * re-enables the button and posts message 999 to the activity's handler after two seconds.
 */
package com.selroza.wenwan.ui;

import android.os.CountDownTimer;

import com.selroza.wenwan.R;

class ResendCountDown extends CountDownTimer {

    final GetCodeCallback holder;

    ResendCountDown(GetCodeCallback holder, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.holder = holder;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division rounds down, so 59999 ms left is shown as 59.
        holder.activity.countdownSeconds = millisUntilFinished / 1000;
        holder.activity.getCodeButton.setText(holder.activity.countdownSeconds + "秒后重发");
        holder.activity.getCodeButton.setEnabled(false);
    }

    @Override
    public void onFinish() {
        holder.activity.countdownSeconds = 90;
        holder.activity.handler.sendEmptyMessageDelayed(999, 2000);
        holder.activity.getCodeButton.setText(R.string.get_identify);
        holder.activity.getCodeButton.setEnabled(true);
    }
}
