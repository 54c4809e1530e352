/*
 * Enables the submit button only when, after trimming, both the watched field and otherEdit are
 * non-empty and the watched field has at least 6 characters. Otherwise the button turns grey and
 * is disabled.
 */
package com.selroza.wenwan.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.selroza.wenwan.R;

class RegistInputWatcher implements TextWatcher {
    final RegistStep1Activity activity;

    RegistInputWatcher(RegistStep1Activity activity) {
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
        String other = activity.otherEdit.getText().toString().trim();
        String pwd = s.toString().trim();
        // For example, "  abc12 " trims to 5 chars and keeps the button off, while "abc123"
        // together with text in otherEdit turns it on.
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(other) || pwd.length() < 6) {
            activity.submitButton.setBackgroundResource(R.drawable.selector_btn_grey);
            activity.submitButton.setEnabled(false);
        } else {
            activity.submitButton.setBackgroundResource(R.drawable.common_btn_red);
            activity.submitButton.setEnabled(true);
        }

    }
}
