/*
 * Cancels the given alert dialog when the bound view is clicked; the stored activity reference is
 * not read by this listener.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.widget.dialog.AlertDialog;

class DialogCancelListener implements View.OnClickListener {

    final SettingActivity activity;
    private final AlertDialog dialog;

    DialogCancelListener(SettingActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
