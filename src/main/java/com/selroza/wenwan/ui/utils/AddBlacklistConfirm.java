/*
 * Dismiss hook that AddBlacklistCallback hands to the loading dialog on success. When the dialog
 * closes it reports the blacklisted user id to the caller's DeleteCallback, and it does nothing
 * when no callback was given.
 */
package com.selroza.wenwan.ui.utils;

import com.selroza.wenwan.widget.dialog.TipDialog;

class AddBlacklistConfirm implements TipDialog.DismissCallback {

    private final ContentActions.DeleteCallback callback;
    private final int targetId;
    final AddBlacklistCallback parent;

    AddBlacklistConfirm(AddBlacklistCallback parent, ContentActions.DeleteCallback callback, int targetId) {
        this.parent = parent;
        this.callback = callback;
        this.targetId = targetId;
    }


    @Override
    public void onDismiss() {
        if (callback != null) {
            callback.onIdResult(targetId);
        }
    }
}
