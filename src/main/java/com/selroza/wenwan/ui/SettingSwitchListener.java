/*
 * Forwards each change in the switch's checked state, unchanged, to the settings activity's
 * setPushEnabled.
 */
package com.selroza.wenwan.ui;

import android.widget.CompoundButton;

class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final SettingActivity activity;

    SettingSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.setPushEnabled(isChecked);
    }
}
