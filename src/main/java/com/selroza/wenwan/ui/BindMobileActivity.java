package com.selroza.wenwan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.selroza.wenwan.R;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.ui.utils.HttpHelper;
import com.selroza.wenwan.ui.utils.PhoneCodeSteps;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.dialog.LoadingDialog;

/**
 * @ClassName: BindMobileActivity.java
 * @Description: 绑定手机号码
 */
public class BindMobileActivity extends BaseActivity {
    /** 等待2秒 */
    private static final int WARN_DELAY_MS = 2000;

    /** 隐藏警告信息 */
    private static final int MSG_HIDE_WARN = 999;

    /** 绑定第二步 */
    private static final int REQUEST_BIND_STEP2 = 600;

    @ViewInject(R.id.et_mobile)
    EditText mobileInput;
    @ViewInject(R.id.get_indetify)
    Button getCodeButton;
    @ViewInject(R.id.et_identify)
    EditText codeInput;
    @ViewInject(R.id.next_step)
    Button submitButton;
    @ViewInject(R.id.warn_view)
    TextView failText;
    @ViewInject(R.id.info_view)
    TextView successText;
    LoadingDialog loadingDialog;

    CountDownTimer countDownTimer;

    /** 剩余倒计时 */
    long countdownSeconds = 90;

    Handler handler = new BindMobileHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        ViewUtils.inject(this);
        codeInput.addTextChangedListener(new MobileInputWatcher(this));
    }

    @OnClick(R.id.btn_title_left)
    public void onFinish(@SuppressWarnings("unused") View view) {
        finish();
    }

    @OnClick({
            R.id.get_indetify,
            R.id.next_step
    })
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.get_indetify:
                requestSmsCode();
                break;
            case R.id.next_step:
                onNextStep();
                break;
            default:
                break;
        }
    }

    /**
     * 手机号码为空或有误时提示
     */
    private boolean checkPhone(String phone) {
        // All warnings on this screen share the same hide message and 2000 ms delay.
        return PhoneCodeSteps.checkPhone(phone, failText, handler, MSG_HIDE_WARN, WARN_DELAY_MS);
    }

    /**
     * 请求短信验证码
     */
    public void requestSmsCode() {
        // The phone number is not trimmed, so validation is left entirely to checkPhone.
        final String phone = mobileInput.getEditableText().toString();
        if (!checkPhone(phone)) {
            return;
        }
        // The network is checked before the dialog is created, so going offline never leaves a
        // loading dialog open.
        if (!UiUtils.isNetworkAvailable(this)) {
            UiUtils.showShortToast(getApplicationContext(), R.string.tip_load_wifi_failure);
            return;
        }

        // Each request makes a new dialog and replaces the earlier reference.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showIconAndText(R.drawable.rotate_loading_white, R.string.get_code_loading, false);

        // "bindphone" is the SMS type this code is later checked against in sign.php.
        RequestParams params = PhoneCodeSteps.smsParams(this, phone, "bindphone");
        params.addQueryStringParameter("token", app.getAccessTokenManager().getToken());
        String url = "http://data.example:9696/app/sendsms.php";
        httpHandler = HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, url, params,
                new BindMobileCodeCallback(this));
    }

    /**
     * 已设置密码的账号直接绑定，否则验证验证码后到第二步设置密码
     */
    private void onNextStep() {
        final String phone = mobileInput.getEditableText().toString();
        if (!checkPhone(phone)) {
            return;
        }
        final String code = codeInput.getEditableText().toString();
        if (TextUtils.isEmpty(code)) {
            PhoneCodeSteps.warn(failText, getString(R.string.input_identify), handler, MSG_HIDE_WARN, WARN_DELAY_MS);
            return;
        }

        loadingDialog = new LoadingDialog(this);
        loadingDialog.showIconAndText(R.drawable.rotate_loading_white, "请稍候...", false);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("smscon", code);
        params.addQueryStringParameter("token", app.getAccessTokenManager().getToken());
        String url = "http://data.example:9696/app/sign.php";
        // A user whose password flag is 1 is bound in one request. Any other value, or no user,
        // only verifies the code, and the password is set in step two.
        if (app.getUser_2() != null && app.getUser_2().getPassword() == 1) {
            params.addQueryStringParameter("action", "bindphone");
            // Only the direct bind sends the device token. Step two sends its own.
            params.addQueryStringParameter("devicetoken", app.getDeviceToken());
            httpHandler = HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, url, params,
                    new BindMobileCallback(this, phone));
        } else {
            params.addQueryStringParameter("action", "checksms");
            httpHandler = HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, url, params,
                    new BindMobileCallback2(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When step two succeeds, RESULT_OK is passed on to this screen's caller and this screen
        // closes. If step two is cancelled, this screen stays open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_BIND_STEP2) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the most recent request is tracked. Pausing cancels it, so its callback may never
        // run.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled here so that countdown ticks no longer touch the views of a destroyed
        // activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
