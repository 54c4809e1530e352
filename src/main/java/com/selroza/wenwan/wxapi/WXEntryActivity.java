/*
 * Receives the result of a WeChat authorization and turns its code into an access token. A fresh
 * launch and a re-delivered intent both go through handleIntent. A successful response shows a
 * loading dialog and starts the token request, and its callbacks later dismiss the dialog and
 * finish the activity.
 */
package com.selroza.wenwan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.widget.dialog.LoadingDialog;

public class WXEntryActivity extends Activity {

	private IWXAPI api;
	/**
	 * Package-visible so the callbacks can dismiss it; it is set in requestAccessToken.
	 */
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
		// Zero is the SDK's success code; the state echoed back carries the login or bind action.
		if (resp.errCode == 0) {
			requestAccessToken(resp.code, resp.state);
		} else {
			finish();
		}
	}

	private void requestAccessToken(String code, String action) {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setProgressIcon(R.drawable.rotate_loading_white);
		loadingDialog.setShowText(false);
		// Auto-dismiss is off, so the dialog stays until a callback closes it.
		loadingDialog.setAutoDismiss(false);
		loadingDialog.show();
		String url = String.format(WechatAuth.accessTokenUrl,
				"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code);
		HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, url,
				new AccessTokenCallback(this, action));
	}

	public void getUserInfo(String accessToken, String openId) {
		if (!TextUtils.isEmpty(accessToken)) {
			String url = String.format(WechatAuth.userInfoUrl, accessToken,
					openId);
			HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, url,
					new UserInfoCallback(this, accessToken, openId));
		}

	}
}
