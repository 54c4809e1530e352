/*
 * Handles ForgetStep2Activity's timed messages: 999 hides the error and success texts, and 1000
 * hides them as well and then ends the step with RESULT_OK.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.selroza.wenwan.ui.utils.UiUtils;

class Step2Handler extends Handler {
	final ForgetStep2Activity activity;

	Step2Handler(ForgetStep2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 999:
				UiUtils.hideView(activity.errorText);
				UiUtils.hideView(activity.successText);
				break;
			case 1000:
				UiUtils.hideView(activity.errorText);
				UiUtils.hideView(activity.successText);
				// The result is set before finish, so the request started with code 600 in
				// ForgetHandler receives RESULT_OK.
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
				break;
		}
	}
}
