/*
 * Receives the account data fetched after authorization. When the status is 200 and the map is
 * non-null, it binds the account under platform key "sina" using its access token, uid and avatar
 * URL, with an empty nickname. Any other status shows a toast with the numeric code.
 */
package com.selroza.wenwan.ui;

import android.widget.Toast;

import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

class SinaDataListener implements SocializeListeners.UMDataListener {
    final SettingBindActivity activity;

    SinaDataListener(SettingBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete(int status, Map<String, Object> info) {
        if(status == 200 && info != null) {

            String access_token = info.get("access_token").toString();
            String wxid = info.get("uid").toString();
            info.get("screen_name").toString();
            String wxheadurl = info.get("profile_image_url").toString();
            activity.bindAccount("sina", access_token, wxid, wxheadurl, "");
        } else {
            Toast.makeText(activity, "错误：" + status, Toast.LENGTH_SHORT).show();
        }
    }
}
