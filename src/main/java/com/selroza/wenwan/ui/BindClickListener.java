/*
 * Click listener that holds the bind settings activity; its onClick takes no action for any view.
 */
package com.selroza.wenwan.ui;

import android.view.View;

class BindClickListener implements View.OnClickListener {
    final SettingBindActivity activity;

    BindClickListener(SettingBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
