/*
 * Receives the Weibo profile. On status 200 with a map, it signs in through LoginActivity with the
 * uid, access token, screen name and avatar URL; any other status is shown in a toast.
 */
package com.selroza.wenwan.ui;

import android.widget.Toast;

import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

class WeiboDataListener implements SocializeListeners.UMDataListener {
	final LoginActivity activity;

	WeiboDataListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		if(status == 200 && info != null){
			// Each of the four keys must be present, since calling toString on a missing value
			// throws a NullPointerException.
			String access_token = info.get("access_token").toString();
			String uid = info.get("uid").toString();
			String screen_name = info.get("screen_name").toString();
			String profile_image_url = info.get("profile_image_url").toString();
			
			activity.signInWithSina(uid, access_token, screen_name, profile_image_url, "");
		} else {
			Toast.makeText(activity, "错误：" + status, Toast.LENGTH_SHORT).show();
		}
	}
}
