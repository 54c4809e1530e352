/*
 * Closes the publish screen's tag dialog when tapped. No upload or publish state changes.
 */
package com.selroza.wenwan.ui;

import android.view.View;

class DismissDialogClickListener2 implements View.OnClickListener {
    final PublishActivity activity;

    DismissDialogClickListener2(PublishActivity publishActivity) {
        activity = publishActivity;
    }

    @Override
    public void onClick(View v) {
        activity.tagDialog.dismiss();
    }
}
