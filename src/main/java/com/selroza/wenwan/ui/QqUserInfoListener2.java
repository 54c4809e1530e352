/*
 * Receives the QQ profile reply and signs in to the app with the Tencent client's open id and
 * access token, plus the reply's nickname and avatar URL. A null reply returns at once. A reply
 * missing any key read here, including ret and gender, ends in the empty catch with no sign-in and
 * no message.
 */
package com.selroza.wenwan.ui;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QqUserInfoListener2 implements IUiListener {
	final LoginActivity activity;

	QqUserInfoListener2(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel() {
		
	}

	@Override
	public void onComplete(Object response) {
		if (response == null) {
			return;
		}
		
		try {
			JSONObject jo = (JSONObject) response;
			int ret = jo.getInt("ret");               //返回码
			String nickName = jo.getString("nickname");      //昵称
			String gender = jo.getString("gender");         //性别
			String figureurl_qq_2 = jo.getString("figureurl_qq_2"); //头像
			
			activity.signInWithQq(activity.tencent.getOpenId(), activity.tencent.getAccessToken(), nickName, figureurl_qq_2, "");
		} catch (Exception e) {
		}
		
	}

	@Override
	public void onError(UiError e) {
		
	}
}
