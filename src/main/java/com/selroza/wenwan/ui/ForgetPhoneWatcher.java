/*
 * Watches an input of ForgetActivity and enables the next button only when the mobile field is
 * non-empty and the watched text holds at least 6 characters after trimming.
 */
package com.selroza.wenwan.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.selroza.wenwan.R;

class ForgetPhoneWatcher implements TextWatcher {
	final ForgetActivity activity;

	ForgetPhoneWatcher(ForgetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void afterTextChanged(Editable arg0) {
		String mobile = activity.mobileInput.getText().toString().trim();
		// The code comes from the edited Editable rather than from codeInput, so the check tests
		// whichever field this watcher is attached to.
		String code = arg0.toString().trim();

		// Example: with a non-empty mobile, a code of " 12345 " trims to 5 characters and keeps
		// the button grey and disabled.
		if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(mobile) && code.length() >= 6) {
			activity.nextButton.setBackgroundResource(R.drawable.common_btn);
			activity.nextButton.setEnabled(true);
		} else {
			activity.nextButton.setBackgroundResource(R.drawable.selector_btn_grey);
			activity.nextButton.setEnabled(false);
		}
	}
}
