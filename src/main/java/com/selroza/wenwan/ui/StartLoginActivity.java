/*
 * Start screen offering third-party login through WeChat, Weibo or QQ, registration, password
 * login, or skipping straight to the main screen. Each third-party flow hands its SDK result to a
 * listener or receiver bound to this activity. postQqLogin, postWechatLogin and postSinaLogin
 * build the same query parameters with a different login type and send them through postLogin,
 * whose reply goes to LoginRequestCallback. The register and login screens are opened for a
 * result, and success opens MainActivity and closes this screen. Warning and info texts are shown
 * briefly, then cleared by delayed handler messages.
 */
package com.selroza.wenwan.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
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
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.Constants;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.dialog.LoadingDialog;
import com.selroza.wenwan.wxapi.WechatAuth;

public class StartLoginActivity extends BaseActivity {

    // 提示信息
    @ViewInject(R.id.warn_view)
    TextView warnView;
    @ViewInject(R.id.info_view)
    TextView infoView;

    /**
     * Message codes posted to handler to hide the warning or the info text MSG_DELAY_MS
     * milliseconds after it is shown.
     */
    private static final int MSG_WARN_CLEAR = 999;
    private static final int MSG_INFO_CLEAR = 1000;
    private static final int MSG_DELAY_MS = 2000;
    /**
     * Request code shared by the register and login screens; onActivityResult acts on it only
     * together with RESULT_OK.
     */
    private static final int REQUEST_LOGIN = 66;

    private static final String LOGIN_TYPE_WECHAT = "wechat";
    private static final String LOGIN_TYPE_QQ = "qq";

    // 腾讯
    Tencent tencent;
    private IUiListener qqListener;
    IUiListener tencentListener;

    LoadingDialog loadingDialog;

    // 登录用户信息
    User loginUser;

    @ViewInject(R.id.bottom)
    LinearLayout bottomLayout;

    BroadcastReceiver wechatReceiver;

    private String loginSuccessText = "登陆成功";
    String loginFailText = "登陆失败";

    /**
     * Social SDK service used for Weibo OAuth and the profile fetch; its SSO handler also needs
     * activity results forwarded from onActivityResult.
     */
    private UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");

    Handler handler = new StartLoginHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start_login);

        ViewUtils.inject(this);

        loadingDialog = new LoadingDialog(this);

        // The WeChat API object is static, so it is created only when no earlier screen has
        // created it yet.
        if (WechatAuth.api == null) {
            WechatAuth.createApi(this);
        }

        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }

        // Registers Weibo SSO so that its authorization can return through onActivityResult.
        shareService.getConfig().setSsoHandler(new SinaSsoHandler());

        // Both listeners receive this activity; qqListener gets the QQ login result from loginQq.
        qqListener = new QqLoginListener(StartLoginActivity.this);
        tencentListener = new QqUserInfoListener(StartLoginActivity.this);
    }

    @OnClick({R.id.btn_weixin, R.id.btn_weibo, R.id.btn_qq, R.id.register_btn, R.id.login_btn, R.id.skip})
    public void OnClick(View v) {

        switch (v.getId()) {
        // 微信登陆
        case R.id.btn_weixin:
            loginWechat();
            break;
        // 微博登陆
        case R.id.btn_weibo:
            loginSina();
            break;
        // QQ登陆
        case R.id.btn_qq:
            loginQq();
            break;
        case R.id.register_btn:
            // Opened for a result with the extra from=start; a RESULT_OK return is handled in
            // onActivityResult.
            Intent intent = new Intent(StartLoginActivity.this, RegistStep1Activity.class);
            intent.putExtra("from", "start");
            startActivityForResult(intent, REQUEST_LOGIN);
            break;
        case R.id.login_btn:
            Intent intent2 = new Intent(StartLoginActivity.this, LoginActivity.class);
            intent2.putExtra("from", "start");
            startActivityForResult(intent2, REQUEST_LOGIN);
            break;
        case R.id.skip:
            // Skipping finishes this screen, so pressing back in MainActivity does not return
            // here.
            startActivity(new Intent(StartLoginActivity.this, MainActivity.class));
            finish();
            break;
        default:
            break;
        }
    }

    /********** QQ datas **********/

    // 腾讯qq登陆
    final void loginQq() {
        // Requests all QQ permissions; the outcome goes to qqListener.
        tencent.login(this, "all", qqListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful register or login replaces this screen with MainActivity.
        if (resultCode == RESULT_OK && requestCode == REQUEST_LOGIN) {
            Intent intent = new Intent(StartLoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }

        // Every result, including one handled above, is also offered to the SSO handler registered
        // for its request code; a null handler means the code is not one of the SDK's.
        UMSsoHandler handler = shareService.getConfig().getSsoHandler(requestCode);
        if (handler != null) {
            handler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /********** Sina datas **********/

    // 新浪微博
    final void loginSina() {
        // Starts Weibo OAuth; the result goes to WeiboAuthListener.
        shareService.doOauthVerify(this, SHARE_MEDIA.SINA, new WeiboAuthListener(StartLoginActivity.this));
    }

    // 获取微博用户信息
    final void fetchSinaInfo() {
        // Fetches the Weibo profile; the result goes to WeiboUserInfoListener.
        shareService.getPlatformInfo(this, SHARE_MEDIA.SINA, new WeiboUserInfoListener(StartLoginActivity.this));
    }

    /********** Wechat datas **********/

    // 微信登录
    final void loginWechat() {
        // Checks run in order, first for WeChat not being installed, then for it being too old for
        // the API; either case shows a two-second warning and sends nothing.
        if (!WechatAuth.isInstalled()) {
            showWarn("请先安装微信应用");
        } else if (!WechatAuth.isSupportApi()) {
            showWarn("请先更新微信应用");
        } else {
            loadingDialog.showIconAndText(R.drawable.rotate_loading_white, R.string.loading, false);

            SendAuth.Req req = new SendAuth.Req();
            // Asks for the user-info scope; state is echoed back with the reply so that it can be
            // matched.
            req.scope = "snsapi_userinfo";
            req.state = "wenwan_for_weixin_login";
            WechatAuth.api.sendReq(req);

            IntentFilter filter = new IntentFilter();
            // The WeChat result comes back as a broadcast with action wechat_login, handled by
            // WechatLoginReceiver; each call registers a new receiver and stores it in
            // wechatReceiver.
            filter.addAction("wechat_login");
            wechatReceiver = new WechatLoginReceiver(StartLoginActivity.this);
            registerReceiver(wechatReceiver, filter);
        }
    }

    /**
     * Builds the server login query from QQ credentials; devicetoken comes from userManager and
     * devicetag is sent empty.
     */
    final void postQqLogin(String openid, String accessToken, String name, String icon, String tSecret) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "login");
        params.addQueryStringParameter("loginname", name);
        params.addQueryStringParameter("avatar", icon);
        params.addQueryStringParameter("logintype", "qq");
        params.addQueryStringParameter("openid", openid);
        params.addQueryStringParameter("access_token", accessToken);
        params.addQueryStringParameter("tsecret", tSecret);
        params.addQueryStringParameter("deviceos", "android");
        params.addQueryStringParameter("devicetoken", userManager.getDeviceToken());
        params.addQueryStringParameter("devicetag", "");

        postLogin("http://data.example:9696/app/sign.php", params, "qq");
    }

    final void postWechatLogin(String openid, String accessToken, String name, String icon, String tSecret) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "login");
        params.addQueryStringParameter("loginname", name);
        params.addQueryStringParameter("avatar", icon);
        // Identical to the QQ parameters except that logintype is wx.
        params.addQueryStringParameter("logintype", "wx");
        params.addQueryStringParameter("openid", openid);
        params.addQueryStringParameter("access_token", accessToken);
        params.addQueryStringParameter("tsecret", tSecret);
        params.addQueryStringParameter("deviceos", "android");
        params.addQueryStringParameter("devicetoken", userManager.getDeviceToken());
        params.addQueryStringParameter("devicetag", "");

        postLogin("http://data.example:9696/app/sign.php", params, "wx");
    }

    final void postSinaLogin(String openid, String accessToken, String name, String icon, String tSecret) {
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("action", "login");
        params.addQueryStringParameter("loginname", name);
        params.addQueryStringParameter("avatar", icon);
        // The same parameters again, with logintype sina.
        params.addQueryStringParameter("logintype", "sina");
        params.addQueryStringParameter("openid", openid);
        params.addQueryStringParameter("access_token", accessToken);
        params.addQueryStringParameter("tsecret", tSecret);
        params.addQueryStringParameter("deviceos", "android");
        params.addQueryStringParameter("devicetoken", userManager.getDeviceToken());
        params.addQueryStringParameter("devicetag", "");

        postLogin("http://data.example:9696/app/sign.php", params, "sina");
    }

    private void postLogin(String url, RequestParams params, String type) {
        // A fresh dialog replaces the field, so onResume dismisses this one; auto-dismiss is off,
        // so it stays up until dismissed explicitly.
        loadingDialog = new LoadingDialog(this);

        loadingDialog.setProgressIcon(R.drawable.rotate_loading_white);
        loadingDialog.getTextView().setText(R.string.logining);
        loadingDialog.setAutoDismiss(false);
        loadingDialog.show();

        // The reply is handled by LoginRequestCallback, which receives this activity.
        HttpHelper.getHttpUtils().send(Constants.HTTP_METHOD, url, params, new LoginRequestCallback(StartLoginActivity.this));
    }

    void showWarn(String text) {
        warnView.setText(text);

        UiUtils.showView(warnView);

        // The text stays visible for MSG_DELAY_MS (2000 ms), then handler receives MSG_WARN_CLEAR.
        handler.sendEmptyMessageDelayed(MSG_WARN_CLEAR, MSG_DELAY_MS);
    }

    private void showInfo(String text) {
        infoView.setText(text);

        UiUtils.showView(infoView);

        // Same timing as showWarn, but using MSG_INFO_CLEAR.
        handler.sendEmptyMessageDelayed(MSG_INFO_CLEAR, MSG_DELAY_MS);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Dismisses any loading dialog whenever the screen resumes, e.g. once control comes back
        // from an external login app; any exception thrown by dismiss is swallowed.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            // Ignore
        }
    }
}
