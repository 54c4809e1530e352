/*
 * After the publish-success dialog closes without a share, posts message 3 to the publish
 * activity's handler. ShareDismissListener posts the same message after a share.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.dialog.LoadingDialog;

class PublishDismissListener implements LoadingDialog.DismissCallback {
    final PublishUploadCallback2 uploadCallback;

    PublishDismissListener(PublishUploadCallback2 uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void onDismiss() {
        uploadCallback.activity.handler.sendEmptyMessage(3);
    }
}
