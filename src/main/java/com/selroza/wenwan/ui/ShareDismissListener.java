/*
 * After the success dialog shown following a WeChat share closes, posts message 3 to the publish
 * activity's handler. PublishDismissListener does the same when there is no share.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.dialog.LoadingDialog;

class ShareDismissListener implements LoadingDialog.DismissCallback {
    final PublishShareListener shareListener;

    ShareDismissListener(PublishShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void onDismiss() {
        shareListener.uploadCallback.activity.handler.sendEmptyMessage(3);
    }
}
