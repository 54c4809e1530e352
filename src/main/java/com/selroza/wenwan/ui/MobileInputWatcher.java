/*
 * Enables BindMobileActivity's submit button only when both mobileInput and the watched text are
 * non-blank after trimming and the watched text is at least six characters long. Otherwise the
 * button is greyed and disabled.
 */
package com.selroza.wenwan.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.selroza.wenwan.R;

class MobileInputWatcher implements TextWatcher {
    final BindMobileActivity activity;

    MobileInputWatcher(BindMobileActivity bindMobileActivity) {
        this.activity = bindMobileActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String phone = this.activity.mobileInput.getText().toString().trim();
        String input = editable.toString().trim();
        // Trimming happens first. For example, watched text "  12345 " trims to length 5 and keeps
        // the button disabled, while "123456" with a filled mobileInput enables it.
        if (TextUtils.isEmpty(input) || TextUtils.isEmpty(phone) || input.length() < 6) {
            this.activity.submitButton.setBackgroundResource(R.drawable.selector_btn_grey);
            this.activity.submitButton.setEnabled(false);
            return;
        }
        this.activity.submitButton.setBackgroundResource(R.drawable.common_btn);
        this.activity.submitButton.setEnabled(true);
    }
}
