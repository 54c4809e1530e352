/*
 * Closes the settings activity once the logout success tip is dismissed, reaching the activity
 * through the request callback that created this object.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.dialog.LoadingDialog;

class LogoutDialogCallback implements LoadingDialog.DismissCallback {

    final LogoutRequestCallback callback;

    LogoutDialogCallback(LogoutRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss() {
        callback.activity.finish();
    }
}
