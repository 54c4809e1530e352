/*
 * Final step of binding a third-party login to a phone number. It reads the third-party login
 * object and the phone number and SMS code passed in the intent, and enables the complete button
 * once the password is at least six characters long. The button then posts everything to the sign
 * endpoint, and the request action depends on whether the login object already holds a token. On
 * success, the user built from the response is stored through the app's access token manager, and
 * mHandler closes the screen with RESULT_OK after two seconds. Failures show a warning that the
 * same handler hides after the same delay.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.Constants;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.ThirdLoginObject;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.LoginUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.XHttpUtils;
import com.selroza.wenwan.widget.dialog.TipDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 绑定手机第二步，输入完手机号码验证码，设密码
 */
public class ThirdLoginBindStep2Activity extends BaseActivity {

    // 延迟时间
    private static final int DELAY_TIME = 2000;
    /**
     * Message codes for mHandler: the error code only hides the two message views, while the
     * success code also sets RESULT_OK and closes the screen.
     */
    private static final int HIDE_VIEW_ERROR = 999;
    private static final int HIDE_VIEW_SUCCESS = 1000;

    private static final String TYPE_QQ = "qq";
    private static final String TYPE_WECHAT = "wx";
    private static final String TYPE_SINA = "sina";

    @ViewInject(R.id.info_view)
    private TextView mInfoView;

    @ViewInject(R.id.warn_view)
    private TextView mWarnView;

    @ViewInject(R.id.et_password)
    private EditText mEtPassword;

    @ViewInject(R.id.complete)
    private Button mCompleteBtn;

    private TipDialog mTipDialog;

    private String phone;

    private String smscon;

    private String logintype;

    private String openid;

    private String access_token;

    private String tsecret;

    /**
     * Filled in onCreate from the extra_ThirdLoginObject intent extra; bindMobile reads the token
     * and profile fields from it.
     */
    ThirdLoginObject mObject;

    @OnClick(R.id.iv_back)
    public void onFinish(View v) {
        finish();
    }

    public void finish(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bind_step2);
        ViewUtils.inject(this);

        LoginUtils.bindInputPlaceHolder(this, mEtPassword);

        // Any exception while reading the extra is swallowed, so fields not yet copied stay null.
        try {
            mObject = (ThirdLoginObject) (getIntent().getSerializableExtra("extra_ThirdLoginObject"));
            logintype = mObject.getLogintype();
            openid = mObject.getOpenid();
            access_token = mObject.getAccess_token();
            tsecret = mObject.getTsecret();
        } catch (Exception e) {
        }

        // The phone number and SMS code come as plain string extras named mobile and code.
        phone = getIntent().getStringExtra("mobile");
        smscon = getIntent().getStringExtra("code");

        // Created here so onResume always has a dialog to hide; bindMobile replaces it with a
        // loading dialog.
        mTipDialog = new TipDialog(this);

        mEtPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The length is checked untrimmed. For example, "abc12" (5 characters) keeps the
                // button disabled and "abc123" enables it. Six spaces also enable it, but
                // bindMobile trims them to empty and shows the warning instead.
                String password = s.toString();

                if (!TextUtils.isEmpty(password)) {
                    if (password.length() >= 6) {
                        mCompleteBtn.setEnabled(true);
                    } else {
                        mCompleteBtn.setEnabled(false);
                    }
                } else {
                    mCompleteBtn.setEnabled(false);
                }
            }

        });
    }

    @OnClick(R.id.complete)
    public void submit(View v) {
        bindMobile();
    }

    /**
     * Built while the activity is constructed on the UI thread, so its delayed messages run there
     * and can safely touch views and finish the activity.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE_VIEW_ERROR:
                    UiUtils.hideView(mWarnView);
                    UiUtils.hideView(mInfoView);
                    break;
                case HIDE_VIEW_SUCCESS:
                    UiUtils.hideView(mWarnView);
                    UiUtils.hideView(mInfoView);
                    // The result is set before finish so the calling screen receives RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }

        ;
    };

    /**
     * 开始注册
     */
    private void bindMobile() {
        if (mTipDialog == null) {
            mTipDialog = new TipDialog(this);
            mTipDialog.setPicURL(R.drawable.ic_alert_white);
            mTipDialog.setAutoHide(true);
        }

        // Trimmed here, unlike the length check in the text watcher.
        String password = mEtPassword.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            mWarnView.setText("请输入密码");
            UiUtils.showView(mWarnView);
            mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
            return;
        }

        // The loading dialog does not hide itself; both request callbacks hide it, and onResume
        // hides it as well.
        mTipDialog = new TipDialog(this);
        mTipDialog.setPicURL(R.drawable.rotate_loading_white);
        mTipDialog.getTxt().setText("请稍候...");
        mTipDialog.setAutoHide(false);
        mTipDialog.show();

        RequestParams params = new RequestParams();
        // With no token, the request registers a new account; with a token, it binds the phone to
        // that token, which is also sent.
        if (StringUtils.isEmpty(mObject.getToken())) {
            params.addQueryStringParameter("action", "reg");
        } else {
            params.addQueryStringParameter("action", "bindphone");
            params.addQueryStringParameter("token", mObject.getToken());
        }
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("smscon", smscon);
        // Only the password goes in the request body; every other value is sent in the query
        // string.
        params.addBodyParameter("password", password);
        params.addQueryStringParameter("username", mObject.getUsername());
        params.addQueryStringParameter("logintype", mObject.getLogintype());
        params.addQueryStringParameter("avatar", mObject.getAvatar());
        params.addQueryStringParameter("devicetoken", mApp.getXingeToken());
        params.addQueryStringParameter("openid", mObject.getOpenid());
        params.addQueryStringParameter("access_token", mObject.getAccess_token());
        params.addQueryStringParameter("tsecret", mObject.getTsecret());

        // The handle is kept in httpHandler so onPause can cancel the request.
        httpHandler = XHttpUtils.getInstance().send(Constants.REQUEST_METHOD,
                "https://api.example/app/sign.php", params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String data) {
                        mTipDialog.hide();
                        mWarnView.setText(R.string.bind_mobile_fail);
                        UiUtils.showView(mWarnView);
                        mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        mTipDialog.hide();
                        String result = responseInfo.result;
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                String status = obj.getString("status");
                                // Success needs status equal to "success" in any letter case plus
                                // a present, non-empty data field; anything else falls to the msg
                                // branch.
                                if ("success".equalsIgnoreCase(status) && obj.has("data")
                                        && !"".equals(obj.getString("data"))) {

                                    // In the bind case the existing token and expiry are kept. For
                                    // registration both come from the response, and optString and
                                    // optInt yield an empty string and 0 when the keys are absent.
                                    String token = mObject.getToken();
                                    int tokenExpDay = mObject.getTokenExpDay();
                                    if (StringUtils.isEmpty(token)) {
                                        token = obj.optString("token");
                                        tokenExpDay = obj.optInt("tokenExpDay");
                                    }

                                    User user = User.parseJson(token, tokenExpDay, obj);
                                    mApp.getAccessTokenManager().storeAccessToken(user);

                                    mInfoView.setText(R.string.bind_mobile_success);
                                    UiUtils.showView(mInfoView);
                                    mHandler.sendEmptyMessageDelayed(HIDE_VIEW_SUCCESS, DELAY_TIME);
                                } else {
                                    // getString throws JSONException if msg is absent; the catch
                                    // below then shows the default failure text.
                                    String info = obj.getString("msg");
                                    if (!TextUtils.isEmpty(info)) {
                                        // 如果有服务器返回异常内容，直接显示
                                        mWarnView.setText(info);
                                    } else {
                                        // 没有则，显示默认
                                        mWarnView.setText(R.string.bind_mobile_fail);
                                    }
                                    UiUtils.showView(mWarnView);
                                    mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
                                }

                            } catch (JSONException e) {
                                mWarnView.setText(R.string.bind_mobile_fail);
                                UiUtils.showView(mWarnView);
                                mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
                            }
                        } else {
                            // An empty response body is treated the same as a failed bind.
                            mWarnView.setText(R.string.bind_mobile_fail);
                            UiUtils.showView(mWarnView);
                            mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
                        }
                    }
                });
    }

    /**
     * Leaving the foreground cancels any request still in flight.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 中止请求接口
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides a loading dialog that may still be showing after a paused request was cancelled; any
     * exception from hiding it is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (mTipDialog != null) {
                mTipDialog.hide();
            }
        } catch (Exception e) {
        }
    }
}
