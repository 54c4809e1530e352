package com.selroza.wenwan.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.selroza.wenwan.R;

/**
 * Watches the mobile field. Next is enabled only when both fields are non-empty after trimming and
 * the code has at least 6 characters, the same rule UnBindInputWatcher applies to the code field.
 */
class MobileTextWatcher implements TextWatcher {
    final UnBindMobileActivity activity;

    MobileTextWatcher(UnBindMobileActivity activity) {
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
        // Both fields are trimmed, so spaces alone count as empty. The phone has no length rule;
        // for example, "1" passes.
        String phone = s.toString().trim();
        String code = activity.identifyInput.getText().toString().trim();
        // Code length is counted after trimming: " 12345 " is 5 characters and keeps Next
        // disabled.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || code.length() < 6) {
            activity.nextButton.setBackgroundResource(R.drawable.selector_btn_grey);
            activity.nextButton.setEnabled(false);
        } else {
            activity.nextButton.setBackgroundResource(R.drawable.common_btn);
            activity.nextButton.setEnabled(true);
        }
    }
}
