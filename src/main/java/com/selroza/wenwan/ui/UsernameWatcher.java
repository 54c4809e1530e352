package com.selroza.wenwan.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.selroza.wenwan.ui.utils.UiUtils;

/**
 * Editing the username hides the warning of the last login attempt.
 */
class UsernameWatcher implements TextWatcher {
    final LoginActivity activity;

    UsernameWatcher(LoginActivity activity) {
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
        // Any edit, including a deletion, hides the warning.
        UiUtils.hideView(activity.warnView);
    }
}
