/*
 * Receives the result of the WeChat share that follows a publish and shows the publish-success
 * dialog. When that dialog closes, ShareDismissListener posts message 3.
 */
package com.selroza.wenwan.ui;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.selroza.wenwan.R;

class PublishShareListener implements SocializeListeners.SnsPostListener {
    final PublishUploadCallback2 uploadCallback;

    PublishShareListener(PublishUploadCallback2 uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity socializeEntity) {
        uploadCallback.activity.loadingDialog.setProgressIcon(R.drawable.ic_success_white);
        uploadCallback.activity.loadingDialog.getTextView().setText(R.string.publish_success);
        uploadCallback.activity.loadingDialog.setAutoDismiss(true);
        uploadCallback.activity.loadingDialog.showWithCallback(new ShareDismissListener(this));
    }
}
