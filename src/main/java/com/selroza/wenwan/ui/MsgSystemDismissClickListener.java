/*
 * Click listener that dismisses the dialog held in the system message activity's dialog field, so
 * that field must be set before any click.
 */
package com.selroza.wenwan.ui;

import android.view.View;

//dismiss dialog
class MsgSystemDismissClickListener implements View.OnClickListener {

    final MsgSystemActivity activity;

    MsgSystemDismissClickListener(MsgSystemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
