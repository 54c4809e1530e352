/*
 * Lets a user unbind a mobile number by entering the number, requesting an SMS code, then
 * submitting the code. Each step first checks its inputs; on failure it shows a warning and asks
 * the handler to hide it after two seconds via MSG_HIDE_WARN. Each request is sent through
 * HttpHelper behind a fresh loading dialog, and its handle is kept in httpHandler so onPause can
 * cancel it. Submitting either unbinds directly when the user's bind status is 1, or otherwise
 * verifies the code first. Replies go to callback classes that receive this activity.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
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
import com.selroza.wenwan.ui.utils.AppInfo;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.dialog.LoadingDialog;

/**
 * @ClassName: UnBindMobileActivity.java
 * @Description: 解绑手机号码
 */
public class UnBindMobileActivity extends BaseActivity {
    /** 倒计时总时长 */
    private static final int COUNTDOWN_TOTAL = 90;

    /** 等待2秒 */
    private static final int WARN_DELAY_MS = 2000;

    /** 隐藏警告信息 */
    private static final int MSG_HIDE_WARN = 999;

    /** 一秒的间隔 */
    private static final int TICK_INTERVAL_MS = 1000;

    /** 解绑结果码 */
    private static final int RESULT_CODE_UNBIND = 600;

    /** 下一步按钮 */
    @ViewInject(R.id.next_step)
    Button nextButton;
    @ViewInject(R.id.warn_view)
    TextView warnView;
    @ViewInject(R.id.info_view)
    TextView infoView;
    /**
     * Replaced with a new dialog on every request, so it always refers to the most recent one.
     */
    LoadingDialog loadingDialog;

    /** 手机服务 */
    private TelephonyManager telephonyManager;

    /** 手机IMEI唯一标识 */
    private String imei;

    /**
     * onPause cancels it and restores the code button whenever it is non-null.
     */
    CountDownTimer countDownTimer;

    /** 传过来的值 */
    private String from;

    /** 绑定状态 */
    private int bindStatus;

    /** 输入手机号码 */
    @ViewInject(R.id.et_mobile)
    EditText mobileInput;
    /** 获取短信验证码 */
    @ViewInject(R.id.get_indetify)
    Button getIdentifyButton;
    /** 输入短信验证码 */
    @ViewInject(R.id.et_identify)
    EditText identifyInput;

    /** 剩余倒计时 */
    long countdownSeconds = COUNTDOWN_TOTAL;

    /**
     * Receives the delayed MSG_HIDE_WARN messages posted after each validation warning.
     */
    Handler handler = new UnBindHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind_mobile);
        ViewUtils.inject(this);
        from = getIntent().getStringExtra("from");
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // TelephonyManager.getDeviceId needs the phone-state permission and can return null; the
        // value is sent only as the imei parameter of the SMS request.
        imei = telephonyManager.getDeviceId();
        setupViews();
    }

    private void setupViews() {
        // Without user info, bindStatus keeps its default 0, which sends the next step down the
        // verification path.
        if (app.getUserInfo() != null) {
            bindStatus = app.getUserInfo().getBindStatus();
        }

        // Status 1 relabels the button as complete because the next step then unbinds in a single
        // request.
        if (bindStatus == 1) {
            nextButton.setText(R.string.complete);
        }

        mobileInput.addTextChangedListener(new MobileTextWatcher(this));
        identifyInput.addTextChangedListener(new UnBindInputWatcher(this));
    }

    /**
     * 关闭当前页面
     * 
     * @param view view
     */
    public void finish(@SuppressWarnings("unused") View view) {
        finish();
    }

    /**
     * @param view btn
     */
    @OnClick({
            R.id.get_indetify,
            R.id.next_step
    })
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.get_indetify: {
                requestSmsCode();
            }
            break;
            case R.id.next_step: {
                onNextStep();
            }
            break;
            default: {
            }
        }
    }

    /**
     * 请求短信验证码
     */
    public void requestSmsCode() {
        // The number is not trimmed, so surrounding spaces reach StringUtils.isPhoneNumber as
        // typed; the empty check runs first so an empty field gets its own prompt.
        final String phone = mobileInput.getEditableText().toString();
        if (TextUtils.isEmpty(phone)) {
            warnView.setText(R.string.input_mobile);
            UiUtils.showView(warnView);
            handler.sendEmptyMessageDelayed(MSG_HIDE_WARN, WARN_DELAY_MS);
            return;
        } else if (!StringUtils.isPhoneNumber(phone)) {
            warnView.setText("请填写正确的手机号码");
            UiUtils.showView(warnView);
            handler.sendEmptyMessageDelayed(MSG_HIDE_WARN, WARN_DELAY_MS);
            return;
        }

        // Checked only after the input passes, so a bad number is reported even when offline.
        boolean isNetworkAvailable = UiUtils.isNetworkAvailable(this);
        if (!isNetworkAvailable) {
            warnView.setText(R.string.tip_load_wifi_failure);
            UiUtils.showView(warnView);
            handler.sendEmptyMessageDelayed(MSG_HIDE_WARN, WARN_DELAY_MS);
            return;
        }

        loadingDialog = new LoadingDialog(this);
        loadingDialog.getTextView().setText(R.string.get_code_loading);
        loadingDialog.setAutoDismiss(false);
        loadingDialog.show();

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("ver", AppInfo.getVersionName(this));
        // The key parameter is derived from this activity and the phone number by
        // UiUtils.buildTitle.
        params.addQueryStringParameter("key", UiUtils.buildTitle(this, phone));
        params.addQueryStringParameter("imei", imei);
        // Same action value that requestUnbind later sends to sign.php.
        params.addQueryStringParameter("action", "unbindphone");
        String url = "http://data.example:9696/app/sendsms.php";
        // Keeping the handle lets onPause cancel the request if the screen is left before
        // IdentifyCodeCallback runs.
        httpHandler = HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, url, params,
                new IdentifyCodeCallback(this));
    }

    /**
     * 解绑手机
     */
    private void onNextStep() {
        final String phone = mobileInput.getEditableText().toString();
        if (TextUtils.isEmpty(phone)) {
            warnView.setText(R.string.input_mobile);
            UiUtils.showView(warnView);
            handler.sendEmptyMessageDelayed(MSG_HIDE_WARN, WARN_DELAY_MS);
            return;
        } else if (!StringUtils.isPhoneNumber(phone)) {
            warnView.setText("请填写正确的手机号码");
            UiUtils.showView(warnView);
            handler.sendEmptyMessageDelayed(MSG_HIDE_WARN, WARN_DELAY_MS);
            return;
        }

        // Only emptiness is checked for the code, and it is sent as typed.
        final String code = identifyInput.getEditableText().toString();
        if (TextUtils.isEmpty(code)) {
            warnView.setText(R.string.input_identify);
            UiUtils.showView(warnView);
            handler.sendEmptyMessageDelayed(MSG_HIDE_WARN, WARN_DELAY_MS);
            return;
        }

        // Bind status 1 submits phone and code straight to unbind; any other value, including the
        // default 0, first checks the code with verifySmsCode.
        if (bindStatus == 1) {
            requestUnbind(phone, code);
        } else {
            verifySmsCode(phone, code);
        }
    }

    /**
     * 解绑
     * 
     * @param phone
     * @param code
     */
    private void requestUnbind(String phone, String code) {
        // Shows the same loading text as the SMS request.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.getTextView().setText(R.string.get_code_loading);
        loadingDialog.setAutoDismiss(false);
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "unbindphone");
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("smscon", code);
        String url = "http://data.example:9696/app/sign.php";
        httpHandler = HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, url, params,
                new UnbindMobileCallback(this));
    }

    /**
     * 验证验证码是否正确
     * 
     * @param phone
     * @param code
     */
    private void verifySmsCode(String phone, String code) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.getTextView().setText(R.string.get_code_loading);
        loadingDialog.setAutoDismiss(false);
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "checksms");
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("smscon", code);
        String url = "http://data.example:9696/app/sign.php";
        // Uses action checksms on sign.php, and VerifyCodeCallback handles the reply.
        httpHandler = HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD,
                url, params, new VerifyCodeCallback(this));
    }

    /**
     * @see BaseActivity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions are needed: only a RESULT_OK from a screen started with request code 600
        // passes success back to this screen's own caller and closes it.
        if (resultCode == RESULT_OK
                && requestCode == RESULT_CODE_UNBIND) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * @see BaseActivity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here keeps a pending callback from updating this screen after it pauses.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Resets the code button so the user can request a new code on return, since the
            // countdown was stopped.
            getIdentifyButton.setText(R.string.get_identify);
            getIdentifyButton.setEnabled(true);
        }
    }

}
