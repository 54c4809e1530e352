/*
 * Weibo authorization listener for the login activity. It shows the loading dialog when
 * authorization starts and dismisses it on error, cancel or completion. A completed authorization
 * with a non-empty uid moves on to fetchSinaInfo, which fetches the profile. An error or a missing
 * uid shows a short failure toast.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.selroza.wenwan.R;

class WeiboAuthListener implements SocializeListeners.UMAuthListener {
        final StartLoginActivity activity;

        WeiboAuthListener(StartLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart(SHARE_MEDIA arg0) {
            activity.loadingDialog.show(R.drawable.rotate_loading_white,R.string.loading,true);
        }

        @Override
        public void onError(SocializeException e, SHARE_MEDIA arg2) {
            try{
                // Each dismissal is wrapped in try, so a dialog that fails to dismiss does not
                // block the toast or the next step.
                activity.loadingDialog.dismiss();
            }catch (Exception ex){

            }
            Toast.makeText(activity, "微博授权失败...", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onComplete(Bundle value, SHARE_MEDIA platform) {
            try{
                activity.loadingDialog.dismiss();
            }catch (Exception e){

            }

            // 获取uid
            if (null != value && !TextUtils.isEmpty(value.getString("uid"))) {

                //UID不为空时获取用户信息
                if (!TextUtils.isEmpty(value.getString("uid"))) { //判断uid是否为空
                    // The uid is only checked here, not stored; fetchSinaInfo is called with no
                    // arguments.
                    activity.fetchSinaInfo();
                } else {
                    Toast.makeText(activity, "微博授权失败...", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(activity, "微博授权失败...", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA arg0) {
            // Cancelling only closes the dialog and shows no message.
            try{
                activity.loadingDialog.dismiss();
            }catch (Exception ex){

            }

        }
    }
