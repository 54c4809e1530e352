/*
 * Verifies or binds a phone number by SMS code and returns the number and code to the caller.
 * Tapping the code button checks the number and the network, then requests an SMS. A success
 * starts a countdown that locks the button until it can resend. The next step checks the fields
 * and posts the code for checking. On success, mHandler cancels the countdown and finishes with
 * RESULT_OK, putting the number and code under MOBILE and CODE. Inline warnings go in mWarnView
 * and are hidden 2000 ms later through the HIDE_VIEW_ERROR message. onPause cancels the pending
 * request and the countdown.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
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
import com.selroza.wenwan.ui.utils.AppInfo;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.XHttpUtils;
import com.selroza.wenwan.widget.dialog.TipDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyMobileActivity extends BaseActivity {

    @ViewInject(R.id.title_title)
    private TextView mTitleTitle;

    @ViewInject(R.id.et_mobile)
    private EditText mMoboleEditText;

    @ViewInject(R.id.et_identify)
    private EditText mEtIdentify;

    @ViewInject(R.id.get_indetify)
    private Button mGetIndetifyText;

    @ViewInject(R.id.next_step)
    private Button mNextStep;

    @ViewInject(R.id.warn_view)
    private TextView mWarnView;

    @ViewInject(R.id.info_view)
    private TextView mInfoView;

    /**
     * Replaced with a new dialog at the start of each request, so callbacks that read this field
     * act on the dialog of the latest request.
     */
    private TipDialog mTipDialog;
    /**
     * Null until the first successful SMS request; later checked before cancelling in onPause and
     * in the success path of mHandler.
     */
    private CountDownTimer mTimer;

    private TelephonyManager tm;
    /**
     * Read once in onCreate from the telephony service and sent as the "imei" parameter of the SMS
     * request.
     */
    private String iMei;
    /**
     * Seconds used to size the next countdown. Each tick updates it and finishing resets it to
     * EXPIRE_TIME. Cancelling in onPause leaves the last tick value, so a countdown paused at 42
     * restarts from 42000 ms after the next successful request.
     */
    private long leftTime = 90;
    private static final int EXPIRE_TIME = 90;
    /**
     * Message code that mHandler handles by hiding both the warning and info views; always sent
     * with DELAY_TIME so a warning stays visible for two seconds.
     */
    private static final int HIDE_VIEW_ERROR = 0x3E7;
    public static final String ACTION_ACCOUNT = "bindbank";
    public static final String ACTION_PAY = "setpaypwd";
    /**
     * Taken from the EXTRA_ACTION extra in onCreate and forwarded unchanged as the "action"
     * parameter of the SMS request.
     */
    private String action;
    /**
     * Result extra keys under which the handler returns the entered number and code.
     */
    public static final String MOBILE = "mobile";
    public static final String CODE = "code";
    public static final String EXTRA_ACTION = "extraAction";

    private static final int DELAY_TIME = 2000;

    @OnClick(R.id.back_icon)
    public void onFinish(View v) {
        // Back tap reports RESULT_CANCELED so the caller gets neither extra.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile);

        // Fields annotated with ViewInject are null until this inject call binds them, so
        // initContent must run after it.
        ViewUtils.inject(this);
        mTipDialog = new TipDialog(this);
        tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        iMei = tm.getDeviceId();
        action = getIntent().getStringExtra(EXTRA_ACTION);

        initContent();
    }

    private void initContent() {


        // The title depends on whether the logged-in user already has a phone number: a non-empty
        // number shows the verify title, while a missing user or phone shows the bind title.
        if (mApp.getUser_2() != null && mApp.getUser_2().getPhone() != null
                && !StringUtils.isEmpty(mApp.getUser_2().getPhone())) {
            mTitleTitle.setText(getString(R.string.verify_mobile));
        } else {
            mTitleTitle.setText(getString(R.string.bind_mobile));
        }

        mMoboleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Editing the number enables the next step whenever both trimmed fields are
                // non-empty, and greys it out otherwise.
                String userPhone = s.toString().trim();
                String code = mEtIdentify.getText().toString().trim();

                if (!TextUtils.isEmpty(userPhone)
                        && !TextUtils.isEmpty(code)) {
                    mNextStep.setBackgroundResource(R.drawable.common_btn);
                    mNextStep.setEnabled(true);
                } else {
                    mNextStep.setBackgroundResource(R.drawable.selector_btn_grey);
                    mNextStep.setEnabled(false);
                }
            }
        });

        mEtIdentify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String mobile = mMoboleEditText.getText().toString().trim();
                String identify = s.toString().trim();

                // Editing the code enables the next step only when both fields are non-empty and
                // the trimmed code has at least 6 characters. For example, "12345" keeps the
                // button grey, while "123456" enables it.
                if (!TextUtils.isEmpty(identify)
                        && !TextUtils.isEmpty(mobile)
                        && identify.length() >= 6) {
                    mNextStep.setBackgroundResource(R.drawable.common_btn);
                    mNextStep.setEnabled(true);
                } else {
                    mNextStep.setBackgroundResource(R.drawable.selector_btn_grey);
                    mNextStep.setEnabled(false);
                }
            }
        });

    }

    @OnClick({R.id.get_indetify, R.id.next_step})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.get_indetify:

                onGetIdentifyClick();

                break;

            case R.id.next_step:
                nextStep();
                break;
        }
    }

    public void onGetIdentifyClick() {
        // Checks run in order: an empty number, then the phone format, then the network. Only the
        // first failing check shows its warning, and no request is sent until all three pass.
        String mobile = mMoboleEditText.getEditableText().toString();

        if (TextUtils.isEmpty(mobile)) {

            mWarnView.setText(R.string.input_mobile);
            UiUtils.showView(mWarnView);
            mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);

        } else if (!StringUtils.isPhoneNumber(mobile)) {

            mWarnView.setText("请填写正确的手机号码");
            UiUtils.showView(mWarnView);
            mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);

        } else if (!UiUtils.isNetworkAvailable(this)) {

            mWarnView.setText(R.string.tip_load_wifi_failure);
            UiUtils.showView(mWarnView);
            mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);

        } else {


            // The loading dialog is not auto-hidden, so it stays until one of the callbacks below
            // changes or hides it.
            mTipDialog = new TipDialog(this);
            mTipDialog.setPicURL(R.drawable.rotate_loading_white);
            mTipDialog.getTxt().setText(R.string.get_code_loading);
            mTipDialog.setAutoHide(false);
            mTipDialog.show();

            //透传参数
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("phone", mobile);
            params.addQueryStringParameter("token", mApp.getUser_2().getToken());
            params.addQueryStringParameter("ver", AppInfo.getVersionName(this));
            // The key parameter is built from the context and the number by UiUtils.buildTitle.
            params.addQueryStringParameter("key", UiUtils.buildTitle(this, mobile));
            params.addQueryStringParameter("imei", iMei);
            params.addQueryStringParameter("action", action);

            // The handle is kept in the field that onPause cancels, so leaving the screen drops
            // the SMS request.
            httpHandler = XHttpUtils.getInstance().send(Constants.REQUEST_METHOD,
                    "http://data.appservice.example/app/sendsms.php", params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    String source = responseInfo.result;

                    if (!TextUtils.isEmpty(source)) {

                        try {
                            // If "msg" or "status" is missing, getString throws a JSONException
                            // and the catch shows the generic failure dialog instead.
                            JSONObject object = new JSONObject(source);

                            String msg = object.getString("msg");
                            String status = object.getString("status");

                            if ("success".equalsIgnoreCase(status)) {

                                // 发送成功
                                mTipDialog.setPicURL(R.drawable.ic_success_white);
                                mTipDialog.getTxt().setText(R.string.get_code_success);
                                mTipDialog.setAutoHide(true);
                                mTipDialog.show();
                                // Counts down leftTime seconds in 1 s steps. With leftTime 90, a
                                // tick at 89500 ms left stores 89 and shows it on the disabled
                                // button.
                                mTimer = new CountDownTimer(leftTime * 1000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        leftTime = millisUntilFinished / 1000;
                                        mGetIndetifyText.setText(leftTime + "秒后重发");
                                        mGetIndetifyText.setEnabled(false);
                                    }

                                    @Override
                                    public void onFinish() {
                                        // Restores the full 90 seconds for the next request and
                                        // re-enables the button.
                                        leftTime = EXPIRE_TIME;
                                        mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
                                        mGetIndetifyText.setText(R.string.get_identify);
                                        mGetIndetifyText.setEnabled(true);
                                    }
                                };
                                mTimer.start();
                            } else {
                                // A non-success status shows the server's own msg text in the
                                // dialog.
                                mTipDialog.setPicURL(R.drawable.ic_alert_white);
                                mTipDialog.getTxt().setText(msg);
                                mTipDialog.setAutoHide(true);
                                mTipDialog.show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            mTipDialog.setPicURL(R.drawable.ic_alert_white);
                            mTipDialog.getTxt().setText(R.string.get_code_fail);
                            mTipDialog.setAutoHide(true);
                            mTipDialog.show();
                        }

                    } else {
                        mTipDialog.setPicURL(R.drawable.ic_alert_white);
                        mTipDialog.getTxt().setText(R.string.get_code_fail);
                        mTipDialog.setAutoHide(true);
                        mTipDialog.show();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                    // Network failure just hides the loading dialog.
                    if (mTipDialog != null)
                        mTipDialog.hide();
                    mHandler.sendEmptyMessage(11);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }
            });
        }

    }

    /**
     * Bound to the main thread looper because it is created during construction on the UI thread,
     * so its delayed hide messages and the success message run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent by checkSms when the server accepts the code.
                case 3: {//验证成功

                    UiUtils.hideView(mWarnView);
                    UiUtils.hideView(mInfoView);

                    // Stops any running countdown before finishing so its ticks no longer touch
                    // the button.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mGetIndetifyText.setText(R.string.get_identify);
                    }

                    // Reads the number and code from the fields again rather than receiving them
                    // with the message; the result carries whatever the fields hold at this
                    // moment.
                    String code = mEtIdentify.getEditableText().toString();
                    String mobile = mMoboleEditText.getEditableText().toString();

                    Intent intent = new Intent();
                    intent.putExtra(MOBILE, mobile);
                    intent.putExtra(CODE, code);
                    setResult(RESULT_OK, intent);
                    VerifyMobileActivity.this.finish();

                    break;
                }
                case HIDE_VIEW_ERROR:

                    UiUtils.hideView(mWarnView);
                    UiUtils.hideView(mInfoView);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Checks run in order: an empty number, then the phone format, then an empty code. Only the
     * first failure shows a warning, and checkSms runs only when all pass. The code is not trimmed
     * or length-checked here.
     */
    private void nextStep() {
        String mobile = mMoboleEditText.getEditableText().toString();
        if (TextUtils.isEmpty(mobile)) {
            mWarnView.setText(R.string.input_mobile);
            UiUtils.showView(mWarnView);
            mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);

            return;
        } else if (!StringUtils.isPhoneNumber(mobile)) {
            mWarnView.setText("请填写正确的手机号码");
            UiUtils.showView(mWarnView);
            mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
            return;
        }

        String identify = mEtIdentify.getEditableText().toString();

        if (TextUtils.isEmpty(identify)) {
            mWarnView.setText(R.string.input_identify);
            UiUtils.showView(mWarnView);
            mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
            return;
        }

        checkSms(mobile, identify);
    }

    private void checkSms(final String mobile, String code) {
        //检测验证码是否正确

        //loading
        mTipDialog = new TipDialog(this);
        mTipDialog.getTxt().setText(R.string.get_code_loading);
        mTipDialog.setPicURL(R.drawable.rotate_loading_white);
        mTipDialog.setAutoHide(false);
        mTipDialog.show();

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("action", "checksms");
        params.addQueryStringParameter("phone", mobile);
        params.addQueryStringParameter("smscon", code);
        // Sends the app's push device token along with the number and the code typed in.
        params.addQueryStringParameter("devicetoken", mApp.getXingeToken());
        httpHandler = XHttpUtils.getInstance().send(Constants.REQUEST_METHOD, "http://data.appservice.example/app/sign.php", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {

                // A failed request hides the loading dialog and then reuses it as an auto-hiding
                // alert with a fixed error text.
                mTipDialog.hide();

                mTipDialog.setPicURL(R.drawable.ic_alert_white);
                mTipDialog.getTxt().setText("验证码错误");
                mTipDialog.setAutoHide(true);
                mTipDialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The loading dialog is hidden first, so every outcome below reports through
                // mWarnView or the handler instead of the dialog.
                mTipDialog.hide();

                String origin = responseInfo.result;
                if (!TextUtils.isEmpty(origin)) {
                    try {
                        JSONObject object = new JSONObject(origin);
                        String msg = object.getString("msg");
                        String status = object.getString("status");
                        // Success is signalled through mHandler message 3 rather than handled
                        // inline.
                        if ("success".equalsIgnoreCase(status)) {
                            // 验证成功
                            mHandler.sendEmptyMessage(3);
                        } else {
                            // A rejection shows the server msg for two seconds.
                            mWarnView.setText(msg);
                            UiUtils.showView(mWarnView);
                            mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
                        }

                    } catch (JSONException e) {
                        // Unparsable JSON, or a missing msg or status field, gets the same fixed
                        // warning as an empty response.
                        mWarnView.setText("验证码有误");
                        UiUtils.showView(mWarnView);
                        mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
                    }
                } else {
                    mWarnView.setText("验证码有误");
                    UiUtils.showView(mWarnView);
                    mHandler.sendEmptyMessageDelayed(HIDE_VIEW_ERROR, DELAY_TIME);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels an in-flight SMS or code-check request so its callbacks do not run while the
        // screen is paused.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
        // Also stops the countdown and re-enables the resend button at once.
        if (mTimer != null) {
            mTimer.cancel();
            mGetIndetifyText.setText(R.string.get_identify);
            mGetIndetifyText.setEnabled(true);
        }
    }

}
