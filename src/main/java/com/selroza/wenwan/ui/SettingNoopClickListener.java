/*
 * A click listener that takes no action; the stored activity reference is never read.
 */
package com.selroza.wenwan.ui;

import android.view.View;

class SettingNoopClickListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingNoopClickListener(SettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // do nothing
    }
}
