package com.selroza.wenwan.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.selroza.wenwan.R;

/**
 * The complete button is enabled once the password has at least 6 characters.
 */
class PasswordTextWatcher implements TextWatcher {
    final UnBindStep2Activity activity;

    PasswordTextWatcher(UnBindStep2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the trimmed length counts, so "  abc12 " is 5 characters and keeps the button
        // disabled.
        if (s.toString().trim().length() < 6) {
            activity.completeButton.setBackgroundResource(R.drawable.selector_btn_grey);
            activity.completeButton.setEnabled(false);
        } else {
            activity.completeButton.setBackgroundResource(R.drawable.common_btn);
            activity.completeButton.setEnabled(true);
        }
    }
}
