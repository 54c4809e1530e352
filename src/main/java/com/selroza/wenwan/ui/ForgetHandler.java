/*
 * Handles ForgetActivity's messages. Code 999 hides the error views and is posted two seconds
 * after an error is shown. Code 1000 is sent once the code is verified: it stops any running
 * resend countdown and opens ForgetStep2Activity with the entered mobile number and code.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.utils.UiUtils;

class ForgetHandler extends Handler {
	final ForgetActivity activity;

	ForgetHandler(ForgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 999:
				UiUtils.hideView(activity.errorText);
				UiUtils.hideView(activity.errorHint);
				break;
			case 1000:
				UiUtils.hideView(activity.errorText);
				UiUtils.hideView(activity.errorHint);
				// The button is restored by hand here because CountDownTimer.cancel does not run
				// onFinish.
				if (activity.countDownTimer != null) {
					activity.countDownTimer.cancel();
					activity.codeButton.setText(R.string.get_identify);
					activity.codeButton.setEnabled(true);
				}
				String mobile = activity.mobileInput.getEditableText().toString();
				String code = activity.codeInput.getEditableText().toString();

				Intent intent = new Intent(activity, ForgetStep2Activity.class);
				intent.putExtra("mobile", mobile);
				intent.putExtra("code", code);
				// Step two is started for a result with request code 600; Step2Handler sets
				// RESULT_OK before finishing.
				activity.startActivityForResult(intent, 600);
				break;
		}
	}
}
