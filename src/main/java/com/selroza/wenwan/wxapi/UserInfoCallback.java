/*
 * Finishes the login flow after the user-info request. It dismisses the loading dialog, broadcasts
 * ACTION_WECHAT_LOGIN to this app's package with the token and openid already obtained, and
 * finishes the activity. Profile fields are added only when the reply parses, so receivers must
 * treat nickname and head image as optional.
 */
package com.selroza.wenwan.wxapi;

import android.content.Intent;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

class UserInfoCallback extends RequestCallBack<String> {
	final WXEntryActivity activity;
	/**
	 * Token and openid are kept here so they can still be broadcast when the profile request
	 * fails.
	 */
	private final String accessToken;
	private final String openId;

	UserInfoCallback(WXEntryActivity wXEntryActivity, String accessToken,
			String openId) {
		activity = wXEntryActivity;
		this.accessToken = accessToken;
		this.openId = openId;
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
		if (null != activity.loadingDialog)
			activity.loadingDialog.dismiss();
		Intent intent = new Intent(WechatAuth.ACTION_WECHAT_LOGIN);
		intent.putExtra(WechatAuth.EXTRA_TOKEN, accessToken);
		intent.putExtra(WechatAuth.EXTRA_OPEN_ID, openId);
		intent.setPackage(activity.getPackageName());
		activity.sendBroadcast(intent);
		activity.finish();
	}

	@Override
	public void onSuccess(ResponseInfo<String> arg0) {
		if (null != activity.loadingDialog)
			activity.loadingDialog.dismiss();
		String result = arg0.result;
		// With an empty body the dialog is dismissed, and nothing is broadcast and the activity is
		// not finished.
		if (!TextUtils.isEmpty(result)) {
			String nickname;
			String headImgUrl;
			Intent intent;
			try {
				JSONObject jsonObject = new JSONObject(result);
				// A missing nickname or headimgurl key becomes an empty string rather than an
				// absent extra.
				if (jsonObject.has("nickname")) {
					nickname = jsonObject.getString("nickname");
				} else {
					nickname = "";
				}

				if (jsonObject.has("headimgurl")) {
					headImgUrl = jsonObject.getString("headimgurl");
				} else {
					headImgUrl = "";
				}
				intent = new Intent(WechatAuth.ACTION_WECHAT_LOGIN);
				intent.putExtra(WechatAuth.EXTRA_TOKEN, accessToken);
				intent.putExtra(WechatAuth.EXTRA_OPEN_ID, openId);
				intent.putExtra(WechatAuth.EXTRA_NICKNAME, nickname);
				intent.putExtra(WechatAuth.EXTRA_HEADIMGURL, headImgUrl);
				intent.setPackage(activity.getPackageName());
				activity.sendBroadcast(intent);
				activity.finish();
			} catch (Exception e) {
				intent = new Intent(WechatAuth.ACTION_WECHAT_LOGIN);
				intent.putExtra(WechatAuth.EXTRA_TOKEN, accessToken);
				intent.putExtra(WechatAuth.EXTRA_OPEN_ID, openId);
				intent.setPackage(activity.getPackageName());
				activity.sendBroadcast(intent);
				activity.finish();
			}

		}
	}
}
