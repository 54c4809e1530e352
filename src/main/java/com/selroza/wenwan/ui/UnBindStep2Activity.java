/*
 * Second step of an unbind flow, where the user enters a password and the activity sends the
 * unbind request. The choice between two requests depends on whether the previous step passed a
 * "logintype" extra. Without one, it unbinds the phone using the mobile number and SMS code it
 * received. With one, it unbinds that third-party login using the current login token. An empty
 * password shows a warning that the handler hides after a delay, and onPause cancels the request
 * held in httpHandler.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.dialog.LoadingDialog;

/**
 * @ClassName: UnBindStep2Activity.java
 * @Description: 解绑第二步，输入密码完成解绑
 */
public class UnBindStep2Activity extends BaseActivity {
    /** 等待2秒 */
    private static final int DELAY_MS = 2000;

    /** 隐藏警告信息 */
    private static final int MSG_HIDE_WARN = 999;

    /** QQ互联标识 */
    private static final String LOGIN_QQ = "qq";

    /** 微信标识 */
    private static final String LOGIN_WX = "wx";

    /** 新浪微博标识 */
    private static final String LOGIN_SINA = "sina";

    private static final int RESULT_CODE_OK = 1000;

    /** 解绑手机提示信息 */
    @ViewInject(R.id.warn_view)
    TextView warnView;
    @ViewInject(R.id.info_view)
    TextView infoView;
    /**
     * Created in onCreate; unbindWithPassword replaces it with a fresh dialog on each submit,
     * while unbindWithToken reuses this instance.
     */
    LoadingDialog loadingDialog;

    /** 手机号码 */
    private String mobile;

    /** 短信验证码 */
    private String smsCode;

    /** 第三方登录的类型 */
    String loginType;

    /** 密码 */
    @ViewInject(R.id.et_password)
    private EditText passwordInput;

    /** 完成解绑 */
    @ViewInject(R.id.complete)
    Button completeButton;

    /**
     * Receives the MSG_HIDE_WARN message posted DELAY_MS after an empty-password warning is shown.
     */
    Handler handler = new UnbindStep2Handler(this);

    /**
     * 返回结束当前页面
     * 
     * @param view
     */
    public void finish(@SuppressWarnings("unused") View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind_step2);
        ViewUtils.inject(this);

        loadingDialog = new LoadingDialog(this);

        // These extras come from the previous step; a missing extra leaves the field null.
        mobile = getIntent().getStringExtra("mobile");
        smsCode = getIntent().getStringExtra("code");
        loginType = getIntent().getStringExtra("logintype");

        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
    }

    /**
     * 完成解绑操作
     * 
     * @param view
     */
    @OnClick(R.id.complete)
    public void submit(@SuppressWarnings("unused") View view) {
        // TextUtils.isEmpty is true for both null and "", so an absent "logintype" extra selects
        // the phone-and-SMS-code path and any non-empty value selects the token path.
        if (TextUtils.isEmpty(loginType)) {
            unbindWithPassword();
        } else {
            unbindWithToken();
        }
    }

    /**
     * 使用手机号、验证码和密码解绑手机
     */
    private void unbindWithPassword() {
        String password = passwordInput.getText().toString().trim();

        // The text is trimmed first, so input of only spaces counts as empty: the warning shows,
        // is hidden 2000 ms later, and no request is sent.
        if (TextUtils.isEmpty(password)) {
            warnView.setText("您还没有设置密码，请先设置密码");
            UiUtils.showView(warnView);
            handler.sendEmptyMessageDelayed(MSG_HIDE_WARN, DELAY_MS);
            return;
        }

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setProgressIcon(R.drawable.rotate_loading_white);
        loadingDialog.getTextView().setText("请稍候...");
        loadingDialog.setAutoDismiss(false);
        loadingDialog.show();
        RequestParams params = new RequestParams();
        // The phone number and SMS code go in the query string, while the password is sent as a
        // body parameter.
        params.addQueryStringParameter("phone", mobile);
        params.addQueryStringParameter("smscon", smsCode);
        params.addBodyParameter("password", password);
        String url = "http://data.example:9696/app/sign.php?action=unbindphone";
        // The returned handle is kept in httpHandler so that onPause can cancel this request.
        httpHandler = HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, url, params, new BindMobileCallback4(this));
    }

    /**
     * 使用登录token和密码解绑第三方登录
     */
    private void unbindWithToken() {
        String password = passwordInput.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            warnView.setText("您还没有设置密码，请先设置密码");
            UiUtils.showView(warnView);
            handler.sendEmptyMessageDelayed(MSG_HIDE_WARN, DELAY_MS);
            return;
        }

        loadingDialog.setProgressIcon(R.drawable.rotate_loading_white);
        loadingDialog.getTextView().setText(R.string.logining);
        loadingDialog.setAutoDismiss(false);
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "unbind");
        params.addQueryStringParameter("logintype", loginType);
        // The token of the current login identifies the account whose third-party binding is
        // removed.
        params.addQueryStringParameter("token", app.getLoginInfo().getToken());
        params.addBodyParameter("password", password);

        String url = "http://data.example:9696/app/sign.php";
        HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, url, params, new ThirdPartyUnbindCallback(this));
    }

    /**
     * 根据第三方登录类型，获取解绑失败信息
     * 
     * @param loginType
     * @return
     */
    final String getUnbindFailMessage(String loginType) {
        // Falls back to the generic text when loginType is null or unrecognised; matching ignores
        // case, so "QQ" and "qq" both give the QQ message, and calling equalsIgnoreCase on the
        // constant makes a null argument simply return false.
        String message = "解绑失败";
        if (LOGIN_QQ.equalsIgnoreCase(loginType)) {
            message = "解绑QQ失败";
        } else if (LOGIN_WX.equalsIgnoreCase(loginType)) {
            message = "解绑微信失败";
        } else if (LOGIN_SINA.equalsIgnoreCase(loginType)) {
            message = "解绑微博失败";
        }
        return message;
    }

    /**
     * 根据第三方登录类型，获取解绑成功信息
     * 
     * @param loginType
     * @return
     */
    final String getUnbindSuccessMessage(String loginType) {
        // Uses the same type checks as getUnbindFailMessage, so each login type gets matching
        // success and failure wording.
        String message = "解绑成功";
        if (LOGIN_QQ.equalsIgnoreCase(loginType)) {
            message = "解绑QQ成功";
        } else if (LOGIN_WX.equalsIgnoreCase(loginType)) {
            message = "解绑微信成功";
        } else if (LOGIN_SINA.equalsIgnoreCase(loginType)) {
            message = "解绑微博成功";
        }
        return message;
    }

    /**
     * @see BaseActivity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // httpHandler stays null until a phone unbind request has been sent, so the check avoids
        // cancelling when no request exists.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }

    /**
     * @see BaseActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
