/*
 * Enables the next button only when both the mobile number and the code are filled in, checking
 * again after every text change.
 */
package com.selroza.wenwan.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.selroza.wenwan.R;

class UnBindInputWatcher implements TextWatcher {

    final UnBindMobileActivity activity;

    UnBindInputWatcher(UnBindMobileActivity activity) {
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
        String inMobile = activity.mobileInput.getText().toString().trim();
        // The edited text is taken as the code; the mobile number is read from its own field each
        // time.
        String inCode = s.toString().trim();
        // After trimming, a code shorter than 6 characters keeps the button grey and disabled,
        // e.g. "12345" fails and "123456" passes.
        if (TextUtils.isEmpty(inCode) || TextUtils.isEmpty(inMobile)
                || inCode.length() < 6) {
            activity.nextButton.setBackgroundResource(R.drawable.selector_btn_grey);
            activity.nextButton.setEnabled(false);
        } else {
            activity.nextButton.setBackgroundResource(R.drawable.common_btn);
            activity.nextButton.setEnabled(true);
        }
    }
}
