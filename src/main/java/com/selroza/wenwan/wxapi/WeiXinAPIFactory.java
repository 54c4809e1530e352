/*
 * Wraps the WeChat SDK in static state. registToWeiXin creates and registers the shared IWXAPI,
 * which the install and support checks and wxShareRequest then use. getWXAccessToken builds the
 * OAuth token URL from a code and sends it through XHttpUtils. It hands the raw response body, or
 * an empty string on failure, to a WxCallback. registToWeiXin must run first: the checks return
 * false while wxApi is null, and sharing dereferences it directly.
 */
package com.selroza.wenwan.wxapi;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.selroza.wenwan.Constants;
import com.selroza.wenwan.ui.utils.XHttpUtils;

public class WeiXinAPIFactory {
	
	public static final String STATE_LOGIN = "wenwan_for_weixin_login";
	public static final String STATE_BIND = "wenwan_for_weixin_bind";
	
	public static final String WECHAT_LOGIN = "wechat_login";
	public static final String WECHAT_BIND = "wechat_bind";
	public static final String WECHAT_TOKEN = "wechat_token";
	
	public static final String WECHAT_NICKNAME = "wechat_nickname";
	public static final String WECHAT_HEADIMGURL = "wechat_headimgurl";
	public static final String WECHAT_OPENID = "wechat_openId";

	/**
	 * These are WeChat OAuth scopes: snsapi_base gives only the openid, snsapi_userinfo also
	 * allows reading profile data.
	 */
	public static final String SCOPE_LOGIN = "snsapi_base";
	public static final String SCOPE_USERINFO = "snsapi_userinfo";
	
    /**
     * The placeholders are filled in order with app id, secret and authorization code. The field
     * is not final, so it can be reassigned.
     */
    public static String REQUEST_ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&grant_type=authorization_code&code=%s";
    /**
     * The placeholders are filled with access_token first, then openid.
     */
    public static String REQUEST_USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s";
	
	/**
	 * Null until registToWeiXin runs; every method here that uses it depends on that call.
	 */
	public static IWXAPI wxApi;
	
	public static HttpUtils http;
	
	public static String code;
	
	public static String access_token;
	
	
	public static IWXAPI registToWeiXin(Context context) {
		
		// The third argument true asks the SDK to check the WeChat app's signature.
		wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		
		return wxApi;
	}
	
	
    /** siganl:是否安装微信
     * 
     */
    public static boolean isWXAppInstalled(){
    	
    	if (wxApi == null) {
    		return false;
    	}
    	
		return wxApi.isWXAppInstalled();
    }
    
	
    /** siganl:是否可用微信
     * 
     */
    public static boolean isWXAppSupportAPI(){
    	
    	if (wxApi == null) {
    		return false;
    	}
    	
    	return wxApi.isWXAppSupportAPI();
    }
	

    /** siganl:微信登录相关
     * 
     */
    public static void getWXAccessToken(final String code,final WxCallback mWxCallback){
      	
    	//根据反馈回调的数据中得到code，获取access_token  
        String url = String.format(REQUEST_ACCESS_TOKEN_URL, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code);	
        
        // The request goes out through the shared XHttpUtils instance with the method in
        // Constants.REQUEST_METHOD; the callbacks run when it finishes.
        XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, url, new RequestCallBack<String>() {
        	@Override
        	public void onFailure(HttpException exception, String msg) {
        		
        		if (mWxCallback != null) {
        			// Failure is reported as an empty string, dropping the exception and message,
        			// so a caller tells failure from success only by an empty response.
        			mWxCallback.onRequestToken("");
				}
        	}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				String response = responseInfo.result;
				//网络请求结束，进行下一步操作
				if (mWxCallback != null) {
					// The body is passed on unparsed; the caller extracts the token fields itself.
					mWxCallback.onRequestToken(response);
				}
	
			}
		});
    }
	
	public interface WxCallback {
		public abstract void onRequestToken(String response);
	}

    /** siganl:微信分享相关
     * 
     */
    public void wxShareRequest(final int towhere, String sharestr, String imagePath, String description){

		/** 构建分享图文 */
		WXTextObject txtObject = new WXTextObject();
		txtObject.text = sharestr;
		
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(imagePath);
		
		// The constructor sets the text object as the media, but the next line replaces it with
		// the image, so the image and description are what get sent.
		WXMediaMessage msg = new WXMediaMessage(txtObject);
		msg.mediaObject = imgObj;
		msg.description = description;
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as a transaction id for matching the SDK's reply
		// to this request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		
		//分享到朋友圈还是微信对话
		if(towhere == 0) {
			// towhere 0 sends to a chat session; any other value posts to the timeline.
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		
		// This is an instance method yet it uses the static wxApi, so registToWeiXin must have run
		// or this throws.
		wxApi.sendReq(req);
    }
}
