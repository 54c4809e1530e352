/*
 * Applies the same register-button rule as the other step-two watchers. After any edit it reads
 * the username, password and confirmation fields in full, and only then picks the grey, disabled
 * button or the red, enabled one.
 */
package com.selroza.wenwan.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.selroza.wenwan.R;

class RegistStep2InputWatcherB implements TextWatcher {

    final RegistStep2Activity activity;

    RegistStep2InputWatcherB(RegistStep2Activity activity) {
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
        String identity = activity.usernameInput.getEditableText().toString();
        String password = activity.passwordInput.getEditableText().toString();
        String verifyPwd = activity.confirmPasswordInput.getEditableText().toString();
        // The length checks already reject empty passwords, so the isEmpty test only adds a rule
        // for the username. For example, username "a" with passwords "123456" and "123456" passes,
        // while an empty username with the same passwords fails.
        if (TextUtils.isEmpty(verifyPwd) || TextUtils.isEmpty(identity)
                || TextUtils.isEmpty(password) || verifyPwd.length() < 6
                || password.length() < 6 || !password.equals(verifyPwd)) {
            activity.registerButton.setBackgroundResource(R.drawable.selector_btn_grey);
            activity.registerButton.setEnabled(false);
        } else {
            activity.registerButton.setBackgroundResource(R.drawable.common_btn_red);
            activity.registerButton.setEnabled(true);
        }
    }
}
