/*
 * Broadcast receiver that reads the WeChat token, open id, nickname and avatar URL from the intent
 * extras and signs in through LoginActivity. It then unregisters the activity's wechatReceiver so
 * that later broadcasts are not handled.
 */
package com.selroza.wenwan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WechatLoginReceiver2 extends BroadcastReceiver {
	final LoginActivity activity;

	WechatLoginReceiver2(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		
		String accessToken = intent.getStringExtra("wechat_token");
		String openId = intent.getStringExtra("wechat_openId");
		String nickName = intent.getStringExtra("wechat_nickname");
		String headImgUrl = intent.getStringExtra("wechat_headimgurl");
		
		// Any missing extra arrives as null and is passed on unchanged.
		activity.signInWithWeChat(openId, accessToken, nickName, headImgUrl, "");
		if (activity.wechatReceiver != null) {
			activity.unregisterReceiver(activity.wechatReceiver);
		}
	}
}
