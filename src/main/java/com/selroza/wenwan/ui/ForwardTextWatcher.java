/*
 * Recolors ForwardActivity's send button after each edit: grey when the comment field is empty,
 * green otherwise. It changes only the text color and never disables the button.
 */
package com.selroza.wenwan.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.selroza.wenwan.R;

class ForwardTextWatcher implements TextWatcher {
	final ForwardActivity activity;

	ForwardTextWatcher(ForwardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// This reads commentInput rather than the edited Editable; a comment of only spaces is not
		// empty and turns the button green.
		if (TextUtils.isEmpty(activity.commentInput.getText().toString())) {
			activity.sendButton.setTextColor(activity.getResources().getColor(R.color.color_AAAAAA));
		} else {
			activity.sendButton.setTextColor(activity.getResources().getColor(R.color.color_9dcc64));
		}
	}
}
