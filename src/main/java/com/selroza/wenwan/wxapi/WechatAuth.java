/*
 * Holds the WeChat constants and static helpers shared by the auth classes: the action and extra
 * names used in app-internal broadcasts, the OAuth URL templates, and a static IWXAPI. createApi
 * must run before isInstalled, isSupportApi or share, and the two checks report false while api is
 * null. requestAccessToken makes the same code-for-token call as WXEntryActivity but hands the raw
 * reply to a TokenListener.
 */
package com.selroza.wenwan.wxapi;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.ui.utils.HttpHelper;

/**
 * 微信分享及登录
 *
 */
public class WechatAuth {

	public static final String SCOPE_BASE = "snsapi_base";
	public static final String SCOPE_USERINFO = "snsapi_userinfo";

	/**
	 * Request actions travel as the auth state and select AccessTokenCallback's path; the two
	 * result actions name the broadcasts sent by it and by UserInfoCallback.
	 */
	public static final String ACTION_WECHAT_LOGIN_REQUEST = "wenwan_for_weixin_login";
	public static final String ACTION_WECHAT_BIND_REQUEST = "wenwan_for_weixin_bind";
	public static final String ACTION_WECHAT_LOGIN = "wechat_login";
	public static final String ACTION_WECHAT_BIND = "wechat_bind";
	public static final String EXTRA_TOKEN = "wechat_token";
	public static final String EXTRA_OPEN_ID = "wechat_openId";
	public static final String EXTRA_NICKNAME = "wechat_nickname";
	public static final String EXTRA_HEADIMGURL = "wechat_headimgurl";

	public static IWXAPI api;
	/**
	 * Format arguments in order: app id, app secret, authorization code.
	 */
	public static String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?"
			+ "appid=%s" + "&secret=%s" + "&grant_type=authorization_code"
			+ "&code=%s";
	/**
	 * Format arguments in order: access token, openid.
	 */
	public static String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?"
			+ "access_token=%s" + "&openid=%s";
	public static String pendingAccessToken;
	public static String pendingOpenId;
	public static HttpUtils httpUtils;

	/**
	 * 注册appId
	 * 
	 * @param context
	 */
	public static IWXAPI createApi(Context context) {
		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		return api;
	}

	/**
	 * 判断是否安装微信
	 */
	public static boolean isInstalled() {
		return null == api ? false : api.isWXAppInstalled();
	}

	/**
	 * 判断是否支持微信api
	 */
	public static boolean isSupportApi() {
		return null == api ? false : api.isWXAppSupportAPI();
	}

	/**
	 * 获取AccessToken
	 * 
	 * @param code
	 * @param listener
	 */
	public static void requestAccessToken(String code, TokenListener listener) {
		String url = String.format(accessTokenUrl, "YOUR_WECHAT_APP_ID",
				"YOUR_WECHAT_APP_SECRET", code);
		HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, url,
				new TokenRequestCallback(listener));
	}

	/**
	 * 微信分享
	 * 
	 * @param flag
	 * @param title
	 * @param wxUrl
	 * @param wxID
	 */
	public void share(int flag, String title, String wxUrl, String wxID) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = title;
		WXImageObject imgObj = new WXImageObject();
		// wxUrl is passed as an image file path, not fetched as a URL.
		imgObj.setImagePath(wxUrl);
		WXMediaMessage msg = new WXMediaMessage(textObj);
		msg.mediaObject = imgObj;
		msg.description = wxID;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// A flag of 0 sends to a chat session; any other value posts to the timeline.
		if (flag == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		api.sendReq(req);
	}

	public interface TokenListener {
		/**
		 * Receives the raw response body, or an empty string when the request failed.
		 */
		public void onTokenReceived(String jsonString);
	}
}
