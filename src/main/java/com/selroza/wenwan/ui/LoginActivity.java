/*
 * Signs a user in either with a username and password or through QQ, WeChat or Sina Weibo, and
 * every path ends in postSignIn, which shows a loading dialog and sends the request with
 * LoginCallback. The third-party flows start an SDK login here and hand the result to listener
 * objects built around this activity, with WechatLoginReceiver2 listening for a "wechat_login"
 * broadcast. The package-private signInWith methods and fetchSinaProfile are open to other classes
 * in the package. Third-party credentials from the launching intent are added to a password login.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.selroza.wenwan.AppState;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.dialog.LoadingDialog;
import com.selroza.wenwan.wxapi.WechatAuth;

public class LoginActivity extends BaseActivity {

    private static final String THIRD_TYPE_WECHAT = "wechat";
    private static final String THIRD_TYPE_QQ = "qq";
    /**
     * loginWithWeChat posts MSG_WARN_DISMISS to handler DELAY_MS_LONG (2000 ms) after it shows a
     * warning.
     */
    private static final int DELAY_MS_LONG = 2000;
    private static final int MSG_WARN_DISMISS = 999;
    private static final int MSG_LOGIN_DELAY = 1000;
    /**
     * onActivityResult compares this value with the request code, not the result code.
     */
    private static final int RESULT_LOGIN_OK = 600;
    /**
     * Umeng social service looked up by the "com.umeng.share" descriptor; onCreate gives it a Sina
     * SSO handler, and onActivityResult routes results back to that handler.
     */
    private UMSocialService umengService = UMServiceFactory.getUMSocialService("com.umeng.share");

    @ViewInject(R.id.et_username)
    private EditText usernameEdit;
    @ViewInject(R.id.et_password)
    private EditText passwordEdit;
    @ViewInject(R.id.warn_view)
    TextView warnView;
    @ViewInject(R.id.info_view)
    TextView infoView;

    String fromPage;
    User thirdPartyUser;
    LoadingDialog loadingDialog;

    Handler handler = new LoginHandler(this);
    Tencent tencent;
    private IUiListener qqListener;
    IUiListener shareListener;
    /**
     * Third-party login data read from the launching intent; when thirdOpenId is non-empty,
     * signInWithPassword sends these fields along with the username and password.
     */
    private String thirdType, thirdAccessToken, thirdOpenId, thirdTsecret, thirdNickname;
    BroadcastReceiver wechatReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);

        fromPage = getIntent().getStringExtra("from");
        thirdType = getIntent().getStringExtra("third_type");
        thirdAccessToken = getIntent().getStringExtra("third_access_token");
        thirdOpenId = getIntent().getStringExtra("third_openid");
        thirdTsecret = getIntent().getStringExtra("third_tsecret");

        // 创建微信api
        if (WechatAuth.api == null) {
            // Created only while the static field is still null, so later screens reuse the same
            // API object.
            WechatAuth.createApi(this);
        }
        // 创建腾讯登录
        if (tencent == null) {
            // tencent is always null on a freshly created activity, so each onCreate builds a new
            // instance.
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }

        // Registering the Sina SSO handler here lets onActivityResult find it by request code
        // later.
        umengService.getConfig().setSsoHandler(new SinaSsoHandler());

        // Both listeners are built once per activity; every QQ login attempt reuses qqListener,
        // and shareListener is package-private for other classes to use.
        qqListener = new QqAuthListener(this);
        shareListener = new QqUserInfoListener2(this);

        // Attaches UsernameWatcher, which receives every edit made to the username field.
        setupUsernameWatcher();
    }

    private void setupUsernameWatcher() {
        usernameEdit.addTextChangedListener(new UsernameWatcher(this));
    }

    /**
     * A public method that takes a View has the signature Android needs for an XML onClick
     * handler; this one only closes the screen.
     */
    public void finish(View view) {
        this.finish();
    }

    @OnClick({R.id.login, R.id.account_appeal, R.id.forget, R.id.weixin, R.id.qq, R.id.sina_weibo})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // Both fields are trimmed, so input made only of whitespace counts as empty; each
                // empty check shows a toast and breaks out before any network check or request.
                String username = usernameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    UiUtils.showShortToast(getApplicationContext(), "请输入用户名");
                    break;
                }
                String password = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    UiUtils.showShortToast(getApplicationContext(), "请输入密码");
                    break;
                }
                // A tap while offline sends message -1 to handler instead of signing in, and
                // nothing goes to the server.
                if (UiUtils.isNetworkAvailable(getApplicationContext())) {
                    signInWithPassword(username, password);
                } else {
                    handler.sendEmptyMessage(-1);
                }
                break;
            case R.id.account_appeal:
                startActivity(new Intent(getApplicationContext(), AccountAppealActivity.class));
                break;
            case R.id.forget:
                startActivity(new Intent(getApplicationContext(), ForgetActivity.class));
                break;
            case R.id.weixin:
                loginWithWeChat();
                break;
            case R.id.qq:
                loginWithQq();
                break;
            case R.id.sina_weibo:
                loginWithSina();
                break;
        }
    }

    final void loginWithQq() {
        // Requests the "all" scope; the outcome arrives at qqListener.
        tencent.login(this, "all", qqListener);
    }

    final void loginWithSina() {
        // Starts Sina Weibo OAuth through Umeng, and WeiboAuthListener2 receives the result.
        umengService.doOauthVerify(this, SHARE_MEDIA.SINA,
                new WeiboAuthListener2(this));
    }

    //获取新浪微博的用户信息
    final void fetchSinaProfile() {
        // Results are delivered to WeiboDataListener.
        umengService.getPlatformInfo(this, SHARE_MEDIA.SINA,
                new WeiboDataListener(this));
    }

    final void loginWithWeChat() {
        // Checked in order, first not installed and then too old for the API; each case shows
        // warnView, posts MSG_WARN_DISMISS 2000 ms later and sends no request.
        if (!WechatAuth.isInstalled()) {
            warnView.setText("请先安装微信应用");
            UiUtils.showView(warnView);
            handler.sendEmptyMessageDelayed(MSG_WARN_DISMISS, DELAY_MS_LONG);
        } else if (!WechatAuth.isSupportApi()) {
            warnView.setText("请先更新微信应用");
            UiUtils.showView(warnView);
            handler.sendEmptyMessageDelayed(MSG_WARN_DISMISS, DELAY_MS_LONG);
        } else {
            // The state string travels with the auth request, and the result is received as a
            // "wechat_login" broadcast by the receiver registered just after.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wenwan_for_weixin_login";
            WechatAuth.api.sendReq(req);
            IntentFilter filter = new IntentFilter();
            filter.addAction("wechat_login");
            // Each tap that gets this far registers a new receiver and overwrites wechatReceiver,
            // so only the latest one can still be reached through the field.
            wechatReceiver = new WechatLoginReceiver2(this);
            registerReceiver(wechatReceiver, filter);
        }
    }

    /**
     * Builds the third-party sign-in request with logintype "qq"; signInWithWeChat and
     * signInWithSina differ only in sending "wx" and "sina". All three carry deviceos "android",
     * the app's device token and an empty devicetag.
     */
    final void signInWithQq(String openId,String accessToken,String nickname,String avatar,String tsecret) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "login");
        params.addQueryStringParameter("loginname", nickname);
        params.addQueryStringParameter("avatar", avatar);
        params.addQueryStringParameter("logintype", "qq");
        params.addQueryStringParameter("openid", openId);
        params.addQueryStringParameter("access_token", accessToken);
        params.addQueryStringParameter("tsecret", tsecret);
        params.addQueryStringParameter("deviceos", "android");
        params.addQueryStringParameter("devicetoken", app.getDeviceToken());
        params.addQueryStringParameter("devicetag", "");
        postSignIn("http://data.example:9696/app/sign.php", params);
    }

    final void signInWithWeChat(String openId, String accessToken,
                                               String nickname, String avatar, String tsecret) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "login");
        params.addQueryStringParameter("loginname", nickname);
        params.addQueryStringParameter("avatar", avatar);
        params.addQueryStringParameter("logintype", "wx");
        params.addQueryStringParameter("openid", openId);
        params.addQueryStringParameter("access_token", accessToken);
        params.addQueryStringParameter("tsecret", tsecret);
        params.addQueryStringParameter("deviceos", "android");
        params.addQueryStringParameter("devicetoken", app.getDeviceToken());
        params.addQueryStringParameter("devicetag", "");
        postSignIn("http://data.example:9696/app/sign.php", params);
    }

    final void signInWithSina(String openId, String accessToken,
                                             String nickname, String avatar, String tsecret) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "login");
        params.addQueryStringParameter("loginname", nickname);
        params.addQueryStringParameter("logintype", "sina");
        params.addQueryStringParameter("avatar", avatar);
        params.addQueryStringParameter("openid", openId);
        params.addQueryStringParameter("access_token", accessToken);
        params.addQueryStringParameter("tsecret", tsecret);
        params.addQueryStringParameter("deviceos", "android");
        params.addQueryStringParameter("devicetoken", app.getDeviceToken());
        params.addQueryStringParameter("devicetag", "");
        postSignIn("http://data.example:9696/app/sign.php", params);
    }

    private void signInWithPassword(String username, String password) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "login");
        params.addQueryStringParameter("loginname", username);
        // The password goes in the request body, while every other field is a query parameter.
        params.addBodyParameter("password", password);
        params.addQueryStringParameter("deviceos", "android");
        params.addQueryStringParameter("devicetoken", app.getDeviceToken());
        params.addQueryStringParameter("devicetag", "");
        // Example: launched with third_type "qq" and a non-empty third_openid, the request carries
        // logintype=qq, that openid, the access token and tsecret alongside loginname and
        // password; without an openid only the plain fields are sent.
        if (!TextUtils.isEmpty(thirdOpenId)) {
            params.addQueryStringParameter("logintype", thirdType);
            params.addQueryStringParameter("openid", thirdOpenId);
            params.addQueryStringParameter("access_token", thirdAccessToken);
            params.addQueryStringParameter("tsecret", thirdTsecret);
        }
        postSignIn("http://data.example:9696/app/sign.php", params);
    }

    /**
     * All four sign-in paths go through here. Each call makes a new dialog that does not dismiss
     * itself, so it stays up until other code dismisses it, and LoginCallback receives the
     * response together with this activity.
     */
    private void postSignIn(String url, RequestParams params) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setProgressIcon(R.drawable.rotate_loading_white);
        loadingDialog.setText2(R.string.logining);
        loadingDialog.setAutoDismiss(false);
        loadingDialog.show();

        HttpHelper.getHttpUtils().send(RequestTags.REQUEST_METHOD, url, params, new LoginCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // finish() only schedules the close and does not return from this method, so the SSO
        // forwarding below still runs for the same result.
        if (resultCode== Activity.RESULT_OK && requestCode == RESULT_LOGIN_OK) {
            AppState.featureTwo = true;
            AppState.needRefresh = true;
            this.finish();
        }

        // When getSsoHandler returns null for this request code, nothing is forwarded.
        UMSsoHandler ssoHandler = umengService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
