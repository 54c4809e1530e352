/*
 * Relays the stages of a social-login authorization to SettingBindActivity: onStart shows the
 * activity's loading dialog, and every other callback closes it first. A completed authorization
 * counts only if the returned bundle holds a non-empty "uid", in which case the activity is asked
 * to fetch the account's user info. A missing uid or an error shows a short failure toast, while a
 * cancel only closes the dialog.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.selroza.wenwan.R;

class BindAuthListener implements SocializeListeners.UMAuthListener {
    final SettingBindActivity activity;//SettingBindActivity.this;

    BindAuthListener(SettingBindActivity activity) {
        this.activity = activity;
    }

    public void onStart(SHARE_MEDIA share_media) {
        this.activity.loadingDialog.show(R.drawable.rotate_loading_white, R.string.loading, false);
    }

    public void onError(SocializeException socializeException, SHARE_MEDIA share_media) {
        try {
            // Any exception from closing the dialog is discarded, so the failure toast below is
            // still shown.
            this.activity.loadingDialog.close();
        } catch (Exception e) {
            // ignored
        }
        Toast.makeText(this.activity, "微博授权失败...", Toast.LENGTH_SHORT).show();
    }

    public void onComplete(Bundle value, SHARE_MEDIA share_media) {
        try {
            this.activity.loadingDialog.close();
        } catch (Exception e) {
            // ignored
        }

        if(!TextUtils.isEmpty(value.getString("uid"))) {
            this.activity.fetchSinaUserInfo();
        } else {
            Toast.makeText(this.activity, "微博授权失败...", Toast.LENGTH_SHORT).show();
        }

    }

    public void onCancel(SHARE_MEDIA share_media) {
        try {
            this.activity.loadingDialog.close();
        } catch (Exception e) {
            // ignored
        }
    }
}
