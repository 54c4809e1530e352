/*
 * Handles the reply to the code-for-token request started by WXEntryActivity. When the reply holds
 * a token, the login action chains a user-info request and any other action broadcasts the token
 * and openid to this app's package. Every other outcome except an empty body dismisses the shared
 * loading dialog and finishes the activity.
 */
package com.selroza.wenwan.wxapi;

import android.content.Intent;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

class AccessTokenCallback extends RequestCallBack<String> {
	final WXEntryActivity activity;
	/**
	 * Action string taken from the auth response's state; it picks the login or bind path.
	 */
	private final String action;

	AccessTokenCallback(WXEntryActivity wxEntryActivity, String action) {
		activity = wxEntryActivity;
		this.action = action;
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
		activity.loadingDialog.dismiss();
		activity.finish();
	}

	@Override
	public void onSuccess(ResponseInfo<String> arg0) {
		String result = arg0.result;
		String accessToken;
		String openId;
		if (!TextUtils.isEmpty(result)) {
			Intent intent;
			try {
				JSONObject jsonObject = new JSONObject(result);
				// A reply without access_token still broadcasts, under the original request
				// action, with empty token and openid extras.
				if (jsonObject.has("access_token")) {
					accessToken = jsonObject.getString("access_token");
					openId = jsonObject.getString("openid");
					// On the login path the dialog stays up, because UserInfoCallback later
					// dismisses it and finishes the activity.
					if (action.equals(WechatAuth.ACTION_WECHAT_LOGIN_REQUEST)) {
						activity.getUserInfo(accessToken, openId);
					} else {
						activity.loadingDialog.dismiss();
						intent = new Intent(WechatAuth.ACTION_WECHAT_BIND);
						intent.putExtra(WechatAuth.EXTRA_TOKEN, accessToken);
						intent.putExtra(WechatAuth.EXTRA_OPEN_ID, openId);
						intent.setPackage(activity.getPackageName());
						activity.sendBroadcast(intent);
						activity.finish();
					}
				} else {
					activity.loadingDialog.dismiss();
					intent = new Intent(action);
					intent.putExtra(WechatAuth.EXTRA_TOKEN, "");
					intent.putExtra(WechatAuth.EXTRA_OPEN_ID, "");
					intent.setPackage(activity.getPackageName());
					activity.sendBroadcast(intent);
					activity.finish();
				}
			} catch (Exception e) {
				activity.loadingDialog.dismiss();
				activity.finish();
			}
		}
	}
}
