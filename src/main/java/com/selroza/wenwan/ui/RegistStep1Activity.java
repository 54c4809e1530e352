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
 * @ClassName: RegistStep1Activity.java
 * @Description: 注册第一步，输入手机号码和短信验证码
 */
public class RegistStep1Activity extends BaseActivity {
    /** 倒计时总时长 */
    private static final int COUNTDOWN_TOTAL = 90;

    /** 等待2秒 */
    private static final int WARN_DELAY_MS = 2000;

    /** 隐藏警告信息 */
    private static final int MSG_HIDE_WARN = 999;

    /** 注册第二步 */
    private static final int REQUEST_REGIST_STEP2 = 600;

    /** 输入手机号码 */
    @ViewInject(R.id.et_mobile)
    EditText otherEdit;
    /** 输入短信验证码 */
    @ViewInject(R.id.et_identify)
    EditText identifyInput;
    /** 获取短信验证码 */
    @ViewInject(R.id.get_indetify)
    Button getCodeButton;
    /** 下一步按钮 */
    @ViewInject(R.id.next_step)
    Button submitButton;
    @ViewInject(R.id.warn_view)
    TextView tipView;
    @ViewInject(R.id.info_view)
    TextView iconView;
    LoadingDialog loadingDialog;

    /**
     * This stays null until a countdown is started, so every use checks for null first.
     */
    CountDownTimer countDown;

    /** 剩余倒计时 */
    long countdownSeconds = COUNTDOWN_TOTAL;

    /**
     * checkPhone and warn receive this handler together with MSG_HIDE_WARN and WARN_DELAY_MS.
     */
    Handler handler = new RegistStep1Handler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_step1);
        ViewUtils.inject(this);
        identifyInput.addTextChangedListener(new RegistInputWatcher(this));
    }

    public void finish(@SuppressWarnings("unused") View view) {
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
        return PhoneCodeSteps.checkPhone(phone, tipView, handler, MSG_HIDE_WARN, WARN_DELAY_MS);
    }

    /**
     * 请求短信验证码
     */
    public void requestSmsCode() {
        // The number is read as typed, without trimming, and the same untrimmed value is checked
        // in onNextStep.
        final String phone = otherEdit.getEditableText().toString();
        if (!checkPhone(phone)) {
            return;
        }
        // The number is validated before the network check, so a bad number still gets its warning
        // when offline.
        if (!UiUtils.isNetworkAvailable(this)) {
            UiUtils.showShortToast(getApplicationContext(), R.string.tip_load_wifi_failure);
            return;
        }

        // A new dialog replaces the field on every request.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showIconAndText(R.drawable.rotate_loading_white, R.string.get_code_loading, false);

        RequestParams params = PhoneCodeSteps.smsParams(this, phone, "reg");
        String url = "http://data.example:9696/app/sendsms.php";
        // The handle is kept so onPause can cancel a request still in flight.
        httpHandler = HttpHelper.getHttpUtils().send(RequestTags.HTTP_METHOD, url, params,
                new GetCodeCallback(this));
    }

    /**
     * 验证码由注册时校验，这里带着手机号码和验证码进入第二步
     */
    private void onNextStep() {
        final String phone = otherEdit.getEditableText().toString();
        if (!checkPhone(phone)) {
            return;
        }
        final String code = identifyInput.getEditableText().toString();
        if (TextUtils.isEmpty(code)) {
            PhoneCodeSteps.warn(tipView, getString(R.string.input_identify), handler, MSG_HIDE_WARN, WARN_DELAY_MS);
            return;
        }
        // Stops the resend countdown and re-enables the button, so the user can request a new code
        // straight away after coming back from step 2.
        if (countDown != null) {
            countDown.cancel();
            getCodeButton.setText(R.string.get_identify);
            getCodeButton.setEnabled(true);
        }
        Intent intent = new Intent(this, RegistStep2Activity.class);
        intent.putExtra("mobile", phone);
        intent.putExtra("code", code);
        // The request code is matched in onActivityResult.
        startActivityForResult(intent, REQUEST_REGIST_STEP2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful step 2 closes this screen, passing RESULT_OK on to its own caller.
        // Backing out of step 2 returns here with the inputs still filled in.
        if (resultCode == RESULT_OK && requestCode == REQUEST_REGIST_STEP2) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // An SMS request that has not finished when the screen is paused is cancelled, and the
        // user has to tap again.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so its ticks stop running after the views are gone.
        if (countDown != null) {
            countDown.cancel();
        }
    }
}
