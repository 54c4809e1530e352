/*
 * Receives the WeChat login broadcast. It dismisses the loading dialog and forwards the token,
 * openid, nickname and avatar URL from the intent extras to postWechatLogin.
 */
package com.selroza.wenwan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WechatLoginReceiver extends BroadcastReceiver{

        final StartLoginActivity activity;

        WechatLoginReceiver(StartLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                // Wrapped in try so that a dialog which can't be dismissed does not stop the login
                // from being posted.
                activity.loadingDialog.dismiss();
            }catch (Exception e){

            }
            if (intent != null) {
                String token = intent.getStringExtra("wechat_token");
                String openId = intent.getStringExtra("wechat_openId");
                String nickname = intent.getStringExtra("wechat_nickname");
                String avatarUrl = intent.getStringExtra("wechat_headimgurl");

                activity.postWechatLogin(openId,token,nickname,avatarUrl,"");
                //不再接收此广播消息
                if (activity.wechatReceiver != null) {
                    activity.unregisterReceiver(activity.wechatReceiver);
                }
            }
        }

    }
