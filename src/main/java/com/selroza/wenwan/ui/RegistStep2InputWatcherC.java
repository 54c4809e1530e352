/*
 * Mirrors the register-button rule used by the other step-two watchers. On every edit it reads the
 * current text of all three fields, so the button state always reflects the whole form.
 */
package com.selroza.wenwan.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.selroza.wenwan.R;

class RegistStep2InputWatcherC implements TextWatcher {

    final RegistStep2Activity activity;

    RegistStep2InputWatcherC(RegistStep2Activity activity) {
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
        // All conditions must hold to enable the button: a non-empty username, a password of six
        // or more characters, and an identical confirmation. For example, "secret1" with "secret1"
        // enables it, while "secret1" with "Secret1" keeps it grey and disabled because the
        // comparison is case-sensitive.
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
