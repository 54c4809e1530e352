/*
 * Receives a broadcast carrying wechat token extras and binds them to the current user under
 * platform key "wx". It uses the token, open id and avatar URL extras with an empty nickname, then
 * unregisters the activity's receiver.
 */
package com.selroza.wenwan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WechatTokenReceiver extends BroadcastReceiver {
    final SettingBindActivity activity;

    WechatTokenReceiver(SettingBindActivity activity) {
        this.activity = activity;
    }

    @Override public void onReceive(Context context, Intent intent) {
        // A null intent does nothing, and the receiver stays registered.
        if(intent != null) {
            try {
                activity.loadingDialog.close();
            } catch (Exception e) {
                // ignored
            }
            // Missing extras arrive as null and are passed to bindAccount unchanged.
            String wxtoken = intent.getStringExtra("wechat_token");
            String wxid = intent.getStringExtra("wechat_openId");
            String wxheadurl = intent.getStringExtra("wechat_headimgurl");
            String wxnickname = "";
            activity.bindAccount("wx", wxtoken, wxid, wxheadurl, wxnickname);
            // Unregistering happens only after bindAccount, so the bind request has already
            // started when the receiver is removed.
            if(activity.wechatReceiver != null) {
                activity.unregisterReceiver(activity.wechatReceiver);
            }
        }
    }
}
