/*
 * Closes the publish screen's re-upload dialog when its button is tapped, and does nothing else.
 */
package com.selroza.wenwan.ui;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final PublishActivity activity;

    DismissDialogClickListener(PublishActivity publishActivity) {
        activity = publishActivity;
    }

    @Override
    public void onClick(View v) {
        activity.reuploadDialog.dismiss();
    }
}
