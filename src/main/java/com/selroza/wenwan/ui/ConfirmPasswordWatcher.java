/*
 * Re-evaluates ForgetStep2Activity's submit button after each edit. It reads both the new-password
 * and confirmation fields from the activity rather than the edited text, so the result is the same
 * whichever field changed. NewPasswordWatcher applies the identical rule.
 */
package com.selroza.wenwan.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.selroza.wenwan.R;

class ConfirmPasswordWatcher implements TextWatcher {
	final ForgetStep2Activity activity;

	ConfirmPasswordWatcher(ForgetStep2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void afterTextChanged(Editable arg0) {
		String password = activity.newPasswordInput.getEditableText().toString();
		String confirm = activity.confirmPasswordInput.getEditableText().toString();

		// Submit is enabled only when both values are at least 6 characters and equal:
		// "abc123"/"abc123" enables it, while "abc12"/"abc12" or "abc123"/"abc124" keeps it grey
		// and disabled.
		if (!TextUtils.isEmpty(confirm) && !TextUtils.isEmpty(password) && confirm.length() >= 6 && password.length() >= 6 && password.equals(confirm)) {
			activity.submitButton.setBackgroundResource(R.drawable.common_btn);
			activity.submitButton.setEnabled(true);
		} else {
			activity.submitButton.setBackgroundResource(R.drawable.selector_btn_grey);
			activity.submitButton.setEnabled(false);
		}
	}
}
