/*
 * Keeps the tag editor's remaining-count label and done button in step with the text field: after
 * every edit it trims the input, shows how many of 10 characters are left, and enables done only
 * for 1 to 10 characters.
 */
package com.selroza.wenwan.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.selroza.wenwan.R;

class AddTagTextWatcher implements TextWatcher {
    final AddTagActivity activity;

    AddTagTextWatcher(AddTagActivity activity) {
        this.activity = activity;
    }

    /**
     * @see TextWatcher#beforeTextChanged(CharSequence, int, int, int)
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * @see TextWatcher#onTextChanged(CharSequence, int, int, int)
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * @see TextWatcher#afterTextChanged(Editable)
     */
    @Override
    public void afterTextChanged(Editable s) {
        int limited = 10;
        // Reads the activity's field rather than the Editable passed in, and trims it so leading
        // or trailing spaces neither count nor enable done.
        String text = activity.tagInput.getText().toString().trim();
        int length = text.length();
        if (length == 0) {
            activity.remainCountView.setText(((Integer) (limited - length)) + "/" + limited);
            activity.doneView.setEnabled(false);
            activity.doneView.setTextColor(activity.getResources().getColor(R.color.color_999999));
        } else if (length <= limited) {
            activity.remainCountView.setText(((Integer) (limited - length)) + "/" + limited);
            activity.doneView.setEnabled(true);
            activity.doneView.setTextColor(activity.getResources().getColor(R.color.color_9dcc64));
        } else {
            // Over the limit the label goes negative, so 12 characters shows "-2/10", and done
            // stays disabled and grey.
            activity.remainCountView.setText(((Integer) (limited - length)) + "/" + limited);
            activity.doneView.setEnabled(false);
            activity.doneView.setTextColor(activity.getResources().getColor(R.color.color_999999));
        }
    }
}
