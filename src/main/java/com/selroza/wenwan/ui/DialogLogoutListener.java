/*
 * Confirms logout from an alert dialog: on click it cancels the dialog first and then asks the
 * settings activity to log out.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.widget.dialog.AlertDialog;

class DialogLogoutListener implements View.OnClickListener {

    final SettingActivity activity;
    private final AlertDialog dialog;

    DialogLogoutListener(SettingActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.cancel();
        activity.logout();// do logout
    }
}
