/*
 * Handles the QQ authorization reply for LoginActivity. A reply with an access_token has its
 * openid, token and expiry stored on the Tencent client, which then fetches the user's profile
 * into activity.shareListener. A null reply, a missing token or a missing field shows a failure in
 * the warning view, hidden by message 999 after two seconds. Cancel and error do nothing.
 */
package com.selroza.wenwan.ui;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.selroza.wenwan.ui.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

class QqAuthListener implements IUiListener {
	final LoginActivity activity;

	QqAuthListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onComplete(Object response) {
		JSONObject jo = (JSONObject) response;
		if (jo == null || !jo.has("access_token")) {
			// Error
			activity.warnView.setText("QQ授权失败");
			UiUtils.showView(activity.warnView);
			activity.handler.sendEmptyMessageDelayed(999, 2000 );
			return;
		}

		try {
			String openid = jo.getString("openid");
			String access_token = jo.getString("access_token");
			String expires_in = jo.getString("expires_in");
			// The open id and token must be set first, because the UserInfo request is built from
			// getQQToken.
			activity.tencent.setOpenId(openid);
			activity.tencent.setAccessToken(access_token, expires_in);
			
			UserInfo info = new UserInfo(activity, activity.tencent.getQQToken());
			info.getUserInfo(activity.shareListener);
			return;
		} catch(JSONException e){
			e.printStackTrace();
			activity.warnView.setText("QQ授权失败");
			UiUtils.showView(activity.warnView);
			activity.handler.sendEmptyMessageDelayed(999, 2000 );
			return;
		}
	}

	@Override
	public void onError(UiError e) {
		
	}
}
