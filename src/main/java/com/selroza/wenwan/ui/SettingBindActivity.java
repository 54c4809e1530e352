/*
 * Shows whether the user's WeChat, QQ and Weibo accounts and mobile number are bound, and starts a
 * bind or unbind flow for each. Button state first comes from the launching intent's extras, and
 * after a sub-screen returns OK it is read again from mApp.getUser_2(). A bind first gets
 * credentials from the platform: QQ through Tencent login with this activity as the listener,
 * Weibo through Umeng OAuth, and WeChat through a SendAuth request answered by a broadcast. The
 * credentials then go to bindAccount, which posts them to the server. An unbind is either posted
 * directly or routed through UnBindStep2Activity, and the package-visible helpers and message
 * builders are reachable from the listener and callback objects that receive this activity.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.widget.dialog.AlertDialog;
import com.selroza.wenwan.widget.dialog.LoadingDialog;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.LoginUtils;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.wxapi.WechatAuth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IUiListener so that Tencent's login delivers its QQ result to onComplete, onCancel or
 * onError on this activity.
 */
public class SettingBindActivity extends BaseActivity implements IUiListener {
	/**
	 * These values are sent as the server's logintype parameter and as UnBindStep2Activity's
	 * extra, and the message helpers match them case-insensitively.
	 */
	private static final String QQ_TYPE = "qq";
	private static final String WX_TYPE = "wx";
	private static final String SINA_TYPE = "sina";

	/**
	 * Request codes that onActivityResult uses to tell the mobile-number screens apart from the
	 * unbind step screen.
	 */
	private static final int REQUEST_BIND_MOBILE = 1;
	private static final int REQUEST_UNBIND = 2;
	
	private String phone;
	private int userId;
	/**
	 * A value of 1 means bound, and any other value, including the default 0 for a missing extra,
	 * shows the button as unbound.
	 */
	int bindWx;
	int bindQq;
	int bindWeibo;
	private SharedPreferences preferences;
	private boolean pendingBind = false;
	
	@ViewInject(R.id.title_title)
	private TextView titleText;

	@ViewInject(R.id.title_left)
	private TextView backText;

	@OnClick(R.id.title_left)
	public void onFinish(View v) {
		finish();
	}

	@ViewInject(R.id.setting_btn_bind_weixin)
	Button weixinButton;

	@OnClick(R.id.setting_btn_bind_weixin)
	public void onWeixinClick(View v) {
		// A user who is not logged in gets the login box, and a logged-in user whose getUser_2()
		// is null gets no response to the tap.
		if (mApp.isLogin()){
			if(mApp.getUser_2()!=null){
				// The tap decision reads the flags on mApp.getUser_2(), while the button's look
				// comes from the bindWx field.
				if(mApp.getUser_2().getBindWx()==1){
					// When getPassword() returns 1 the unbind request is sent at once; any other
					// value goes through UnBindStep2Activity, whose OK result is handled under
					// REQUEST_UNBIND.
					if(mApp.getUser_2().getPassword()==1){
						unbind(WX_TYPE);
					}else{
						Intent intent = new Intent(this, UnBindStep2Activity.class);
						intent.putExtra("logintype", WX_TYPE);
						startActivityForResult(intent,REQUEST_UNBIND);
					}
					
				}else{
					authorizeWeixin();
				}
			}
		}else{
			LoginUtils.showLoginBox(getApplicationContext());
		}
	}
	
	@ViewInject(R.id.setting_btn_bind_qq)
	Button qqButton;

	@OnClick(R.id.setting_btn_bind_qq)
	public void onQqClick(View v) {
		if (mApp.isLogin()){
			if(mApp.getUser_2()!=null){
				if(mApp.getUser_2().getBindQq()==1){
					if(mApp.getUser_2().getPassword()==1){
						unbind(QQ_TYPE);
					}else{
						Intent intent = new Intent(this, UnBindStep2Activity.class);
						intent.putExtra("logintype", QQ_TYPE);
						startActivityForResult(intent,REQUEST_UNBIND);
					}
				}else{
					loginQq();
				}
			}
		}else{
			LoginUtils.showLoginBox(getApplicationContext());
		}
	}
	
	@ViewInject(R.id.setting_btn_bind_weibo)
	Button weiboButton;

	@OnClick(R.id.setting_btn_bind_weibo)
	public void onWeiboClick(View v) {
		if (mApp.isLogin()){
			if(mApp.getUser_2()!=null){
				if(mApp.getUser_2().getBindWeibo()==1){
					if(mApp.getUser_2().getPassword()==1){
						unbind(SINA_TYPE);
					}else{
						Intent intent = new Intent(this, UnBindStep2Activity.class);
						intent.putExtra("logintype", SINA_TYPE);
						startActivityForResult(intent,REQUEST_UNBIND);
					}
				}else{
					authorizeSina();
				}
			}
		}else{
			LoginUtils.showLoginBox(getApplicationContext());
		}
	}
	
	@ViewInject(R.id.setting_btn_bind_mobile)
	private Button mobileButton;
	
	@OnClick(R.id.setting_btn_bind_mobile)
	public void onBindMobileClick(View v) {
		if (mApp.isLogin()){
			if(mApp.getUser_2()!=null){
				// Both the unbind and bind mobile screens use REQUEST_BIND_MOBILE, so the phone is
				// refreshed from the user object whichever screen returns OK.
				if (!TextUtils.isEmpty(mApp.getUser_2().getPhone())){
					Intent intent = new Intent(this, UnBindMobileActivity.class);
					startActivityForResult(intent,REQUEST_BIND_MOBILE);
				}else{
					Intent intent = new Intent(this, BindMobileActivity.class);
					startActivityForResult(intent,REQUEST_BIND_MOBILE);
				}
			}
		}else{
			LoginUtils.showLoginBox(getApplicationContext());
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_bind);
		ViewUtils.inject(this);
		// A single dialog is reused both as a spinner and as a short alert by switching its icon,
		// its text and its auto-dismiss flag.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
		// The WeChat API object is held statically on WechatAuth, so it is created only when no
		// earlier screen has made it.
		if(WechatAuth.api==null){
			WechatAuth.createApi(this);
		}
		if(tencent==null){
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		}
		// Registering the Sina SSO handler on the Umeng config lets onActivityResult find it again
		// by request code and forward the authorization result.
		socialService = UMServiceFactory.getUMSocialService("com.umeng.login");
		sinaSsoHandler = new SinaSsoHandler();  
		socialService.getConfig().setSsoHandler(sinaSsoHandler);
		// A missing phone extra leaves phone null, which refreshBindState shows as an unbound
		// mobile button.
		userId = getIntent().getIntExtra("id", 0);
		bindWx = getIntent().getIntExtra("bindWx", 0);
		bindQq = getIntent().getIntExtra("bindQq", 0);
		bindWeibo = getIntent().getIntExtra("bindWeibo", 0);
		phone = getIntent().getStringExtra("phone");
		refreshBindState();
	}
	
	public void refreshBindState() {
		titleText.setText(R.string.setting_bind);
		setBindButtonState(weixinButton, bindWx==1);
		setBindButtonState(weiboButton, bindWeibo==1);
		setBindButtonState(qqButton, bindQq==1);
		setBindButtonState(mobileButton, !TextUtils.isEmpty(phone));
	}
	
	/**
	 * An unbound button gets the green style and the bind label, and a bound one gets the grey
	 * style and the unbind label; the Boolean tag records which.
	 */
	public void setBindButtonState(Button button, boolean isBound) {
		button.setBackgroundResource(!isBound ? R.drawable.selector_btn_green_border : R.drawable.selector_btn_grey_border);
		button.setTextColor(getResources().getColor(!isBound ? R.color.selector_btn_green_text : R.color.selector_btn_grey_text));
		button.setText(isBound ? "解绑" : "绑定");
		button.setTag(isBound);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Reports RESULT_OK to the caller every time the activity stops, whether or not any
		// binding changed.
		setResult(Activity.RESULT_OK);
	}
	
	LoadingDialog loadingDialog;
	
	/**
	 * Posts action=unbind with the platform type and the account token, keeping the spinner up
	 * until ThirdPartyBindCallback handles the reply; the callback gets the type so it can pick a
	 * matching message.
	 */
	private void unbind(String logintype){
		loadingDialog.setProgressIcon(R.drawable.rotate_loading_white);
		loadingDialog.getTextView().setText(R.string.logining);
		loadingDialog.setAutoDismiss(false);
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "unbind");
		params.addQueryStringParameter("logintype", logintype);
		params.addQueryStringParameter("token", mApp.getAccount().getToken());

		HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, "http://data.service.example:9696/app/sign.php", params, new ThirdPartyBindCallback(this, logintype));
	}
	
	Tencent tencent;
	
	private void loginQq(){
		// The scope "all" is passed to Tencent login, and the result comes back through this
		// activity's IUiListener methods.
		tencent.login(this, "all", this);
	}
	
	private SinaSsoHandler sinaSsoHandler;
	
	private UMSocialService socialService;
	
	@Override
	public void onCancel() {
		
	}
	
	@Override
	public void onComplete(Object response) {
		// A null reply or one without access_token shows an auto-dismissing QQ failure message and
		// sends no bind request.
		JSONObject json = (JSONObject) response;
		if (json == null || !json.has("access_token")) {
			UiUtils.logDebug("json.has(access_token):"+(json != null && json.has("access_token")));
			loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
			loadingDialog.getTextView().setText("QQ授权失败");
			loadingDialog.setAutoDismiss(true);
			loadingDialog.show();
		}else{
			try {
				// openid and access_token are required, and getString throws JSONException when
				// either is absent, which leads to the same failure message; the avatar falls back
				// to an empty string, and the auth code is always empty for QQ.
				final String openid = json.getString("openid");
				final String access_token = json.getString("access_token");
				String avatar = json.optString("figureurl_qq_2", "");
				bindAccount(QQ_TYPE, access_token, openid, avatar, "");
			} catch (JSONException e) {
				UiUtils.logDebug("e:"+e.getMessage());
				e.printStackTrace();
				loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
				loadingDialog.getTextView().setText("QQ授权失败");
				loadingDialog.setAutoDismiss(true);
				loadingDialog.show();
			}
		}
	}
	
	@Override
	public void onError(UiError error) {
		
	}
	
	private void authorizeSina(){
		// BindAuthListener receives this activity so the OAuth result can be acted on here.
		socialService.doOauthVerify(
				SettingBindActivity.this, SHARE_MEDIA.SINA,
				new BindAuthListener(this));
	}
	
	
	final void fetchSinaUserInfo(){
		// Package-visible so that a listener holding this activity can request the Sina profile;
		// the result goes to SinaDataListener.
		socialService.getPlatformInfo(SettingBindActivity.this, SHARE_MEDIA.SINA, new SinaDataListener(this));
	}
	
	
	BroadcastReceiver wechatReceiver;
	
	private  void authorizeWeixin(){
		// The install check and then the API-support check each stop the flow with an alert before
		// any request is sent to WeChat.
		if (!WechatAuth.isInstalled()){
			loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
			loadingDialog.getTextView().setText("请先安装微信应用");
			loadingDialog.setAutoDismiss(true);
			loadingDialog.show();
		}else if(!WechatAuth.isSupportApi()){
			loadingDialog.setProgressIcon(R.drawable.ic_alert_white);
			loadingDialog.getTextView().setText("请先更新微信应用");
			loadingDialog.setAutoDismiss(true);
			loadingDialog.show();
		}
		else{
			// The spinner does not auto-dismiss; onResume dismisses it when the user comes back
			// from the WeChat app.
			loadingDialog.showIconAndText(R.drawable.rotate_loading_white, R.string.loading, false);
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// This state value marks the request as part of the bind flow.
			req.state = "wenwan_for_weixin_bind";
			WechatAuth.api.sendReq(req);
			IntentFilter filter = new IntentFilter();
			filter.addAction("wechat_bind");
			// The WeChat token arrives by broadcast with action "wechat_bind", which
			// WechatTokenReceiver handles with this activity as its target.
			wechatReceiver = new WechatTokenReceiver(this);
			registerReceiver(wechatReceiver, filter);
		}
	}
	
	/**
	 * Posts action=bind with the account token, the platform openid, access_token, the auth code
	 * as tsecret and the avatar; BindRequestCallback gets the type for its messages.
	 */
	final void bindAccount(String type,String access_token,String openid,String avatar,String auth_code) {
		UiUtils.logDebug("mApp.getUser_2().getPassword():"+mApp.getUser_2().getPassword());
		loadingDialog.setProgressIcon(R.drawable.rotate_loading_white);
		loadingDialog.getTextView().setText(R.string.logining);
		loadingDialog.setAutoDismiss(false);
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "bind");
		params.addQueryStringParameter("logintype", type);
		params.addQueryStringParameter("token", mApp.getAccount().getToken());
		params.addQueryStringParameter("openid", openid);
		params.addQueryStringParameter("access_token", access_token);
		params.addQueryStringParameter("tsecret", auth_code);
		params.addQueryStringParameter("avatar", avatar);

		HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD,
				"http://data.service.example:9696/app/sign.php", params, new BindRequestCallback(this,type));
	}
	
	final void showAlert(String message) {
		// Shows a message in a one-button dialog whose button is handled by BindClickListener.
		new AlertDialog(this)
				.builder()
				.setMsg(message)
				.setPositiveButton("知道了",
						new BindClickListener(this)).show();
	}
	
	/**
	 * Falls back to the generic text when the type matches none of the three constants; for
	 * example, "QQ" still matches QQ_TYPE because the comparison ignores case.
	 */
	final String  unbindFailMessage(String type){
		String result = "解绑失败";
		if (QQ_TYPE.equalsIgnoreCase(type)) {
			result = "解绑QQ失败";
		} else if (WX_TYPE.equalsIgnoreCase(type)) {
			result = "解绑微信失败";
		} else if (SINA_TYPE.equalsIgnoreCase(type)) {
			result = "解绑微博失败";
		}
		return result;
	}
	

	
	final String unbindSuccessMessage(String type){
		String result = "解绑成功";
		if (QQ_TYPE.equalsIgnoreCase(type)) {
			result = "解绑QQ成功";
		} else if (WX_TYPE.equalsIgnoreCase(type)) {
			result = "解绑微信成功";
		} else if (SINA_TYPE.equalsIgnoreCase(type)) {
			result = "解绑微博成功";
		}
		return result;
	}
	
	final String bindFailMessage(String type){
		UiUtils.logDebug("this1");
		String result = "绑定失败";
		if (QQ_TYPE.equalsIgnoreCase(type)) {
			result = "绑定QQ失败";
		} else if (WX_TYPE.equalsIgnoreCase(type)) {
			result = "绑定微信失败";
		} else if (SINA_TYPE.equalsIgnoreCase(type)) {
			result = "绑定微博失败";
		}
		return result;
	}
	

	final String bindSuccessMessage(String type) {
		String result = "绑定成功";
		if (QQ_TYPE.equalsIgnoreCase(type)) {
			result = "绑定QQ成功";
		} else if (WX_TYPE.equalsIgnoreCase(type)) {
			result = "绑定微信成功";
		} else if (SINA_TYPE.equalsIgnoreCase(type)) {
			result = "绑定微博成功";
		}
		return result;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Binding state is re-read only when a sub-screen returns OK; a cancelled screen leaves
		// the buttons as they were.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == REQUEST_BIND_MOBILE){
				if(mApp.getUser_2()!=null){
					phone = mApp.getUser_2().getPhone();
					setBindButtonState(mobileButton, !TextUtils.isEmpty(phone));
				}
			}else if (requestCode == REQUEST_UNBIND){
				if(mApp.getUser_2()!=null){
					UiUtils.logDebug("mApp.getUser_2().getBindQq():"+mApp.getUser_2().getBindQq());
					phone 		= mApp.getUser_2().getPhone();
					bindWx 		= mApp.getUser_2().getBindWx();
					bindQq		= mApp.getUser_2().getBindQq();
					bindWeibo	= mApp.getUser_2().getBindWeibo();
					UiUtils.logDebug("mApp.getUser_2().getPassword():"+mApp.getUser_2().getPassword());
					setBindButtonState(weixinButton, bindWx==1);
					setBindButtonState(weiboButton, bindWeibo==1);
					setBindButtonState(qqButton, bindQq==1);
				}
			}
		}
		// Forwarded for every result, whatever its code, so the Sina SSO flow can finish; the
		// handler is called only when the lookup for this request code returns one.
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode); 
		  
		if(ssoHandler != null){  
		    ssoHandler.authorizeCallBack(requestCode, resultCode, data);  
		} 
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		try{
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
		}catch(Exception e){
			
		}
	}


}
