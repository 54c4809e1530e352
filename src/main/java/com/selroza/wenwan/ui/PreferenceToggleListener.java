/*
 * Saves the toggle's new checked state through PrefsCache.SettingCache.setWifiDown each time it
 * changes; nothing else happens on a change.
 */
package com.selroza.wenwan.ui;

import android.widget.CompoundButton;

import com.selroza.wenwan.ui.utils.PrefsCache;

class PreferenceToggleListener implements CompoundButton.OnCheckedChangeListener {

    final SettingActivity activity;

    PreferenceToggleListener(SettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PrefsCache.SettingCache
                .setWifiDown(activity.getApplicationContext(), isChecked);
    }
}
