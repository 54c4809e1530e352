/*
 * Drives the resend-code button of the activity reached through SendCodeCallback. Each tick shows
 * the remaining whole seconds and keeps the button disabled. On finish it resets the countdown to
 * 90 seconds, re-enables the button and queues message 999 two seconds later.
 */
package com.selroza.wenwan.ui;

import android.os.CountDownTimer;

import com.selroza.wenwan.R;

class CodeCountDownTimer extends CountDownTimer {
	final SendCodeCallback callback;

	CodeCountDownTimer(SendCodeCallback callback, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.callback = callback;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 59,400 ms left shows as "59秒后重发".
		callback.activity.countdownSeconds = millisUntilFinished / 1000L;
		callback.activity.codeButton.setText(callback.activity.countdownSeconds + "秒后重发");
		callback.activity.codeButton.setEnabled(false);
	}

	@Override
	public void onFinish() {
		// SendCodeCallback sizes the next timer as countdownSeconds * 1000, so this reset makes
		// the next countdown last 90 seconds.
		callback.activity.countdownSeconds = 90L;
		callback.activity.handler.sendEmptyMessageDelayed(999, 2000);
		callback.activity.codeButton.setText(R.string.get_identify);
		callback.activity.codeButton.setEnabled(true);
	}
}
