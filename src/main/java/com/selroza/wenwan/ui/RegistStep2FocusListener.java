/*
 * Runs the activity's username check each time the watched field loses focus; gaining focus does
 * nothing.
 */
package com.selroza.wenwan.ui;

import android.view.View;

class RegistStep2FocusListener implements View.OnFocusChangeListener {

    final RegistStep2Activity activity;

    RegistStep2FocusListener(RegistStep2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // 失去焦点
            activity.checkUsername();
        }
    }
}
