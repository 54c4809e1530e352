/*
 * Keeps MineEditSignatureActivity's character counter in step with the signature field, showing
 * how many of 30 characters remain after each change.
 */
package com.selroza.wenwan.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.selroza.wenwan.R;

class SignatureTextWatcher implements TextWatcher {

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Reads the field's current text rather than s, so 12 characters give 30 - 12 = 18. Only a
        // remainder of exactly 0 selects color_C00000; every other value, including negative ones,
        // selects color_AAAAAA.
        int len = 30 - activity.signatureEdit.getText().toString()
                .length();
        activity.countView.setText(String.valueOf(len));
        if (len == 0) {
            activity.countView.setTextColor(activity.getResources()
                    .getColor(R.color.color_C00000));
        } else {
            activity.countView.setTextColor(activity.getResources()
                    .getColor(R.color.color_AAAAAA));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    final MineEditSignatureActivity activity;

    SignatureTextWatcher(MineEditSignatureActivity activity) {
        super();
        this.activity = activity;
    }
}
