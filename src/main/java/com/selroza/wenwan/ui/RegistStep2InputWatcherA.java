/*
 * Recomputes the register button's state after any edit. It reads all three input fields rather
 * than only the edited text, so its result does not depend on which field changed.
 */
package com.selroza.wenwan.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.selroza.wenwan.R;

class RegistStep2InputWatcherA implements TextWatcher {

    final RegistStep2Activity activity;

    RegistStep2InputWatcherA(RegistStep2Activity activity) {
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
        // The button is enabled only when the username is non-empty and the password and its
        // confirmation are equal and at least six characters long. For example, "abc123" typed
        // twice enables it, while "abc12" twice, or "abc123" with "abc124", disables it.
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
