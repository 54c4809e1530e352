/*
 * Resets a forgotten pay password after the user verifies a mobile number. init launches mobile
 * verification at once, and its result (request code 10104) carries "mobile" and "code", which are
 * kept and later sent with the new password to AccountUtils.setPayPassword. A listener is attached
 * to the GridPasswordView only after both extras arrive; the first finished entry is stored and
 * the second must match it. On success the cached user is marked as having a pay password and
 * stored again through the access-token manager. Failures and missing verification data lead to a
 * retry dialog that either restarts verification or cancels.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.ui.utils.AccountUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.widget.dialog.AlertDialog;
import com.selroza.wenwan.widget.dialog.TipDialog;

public class SettingFindPayPasswordActivity extends BaseActivity {
    private Context mContext = this;
    @ViewInject(R.id.title_title)
    private TextView mTitleTitle;
    @ViewInject(R.id.title)
    private TextView mHint;
    @ViewInject(R.id.password)
    private GridPasswordView mPasswordView;
    private String passWordFirst, passWordSecond, phone, code;

    @OnClick(R.id.title_left)
    public void onFinish(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password);
        ViewUtils.inject(this);
        init();
    }

    public void init() {
        mTitleTitle.setText(getString(R.string.setting_find_pay_password_title));
        // This class attaches no password listener here, so entries on the grid do nothing until
        // onMobileVerify accepts the verification result.
        IntentUtils.intentToPayVerifyMobile(mContext);
    }

    /**
     * Starts at the new-password entry, because this flow never asks for the old one.
     */
    private void iniEditPassWordView() {
        passWordFirst = "";
        passWordSecond = "";
        mHint.setText("输入支付密码");
        mPasswordView.clearPassword();
        mPasswordView.setOnPasswordChangedListener(EditSecondListener);
    }

    private GridPasswordView.OnPasswordChangedListener EditSecondListener = new GridPasswordView.OnPasswordChangedListener() {
        @Override
        public void onTextChanged(String psw) {

        }

        @Override
        public void onInputFinish(String password) {
            passWordFirst = password;
            mHint.setText("重复输入支付密码");
            mPasswordView.clearPassword();
            mPasswordView.setOnPasswordChangedListener(EditLastListener);
        }
    };

    private GridPasswordView.OnPasswordChangedListener EditLastListener = new GridPasswordView.OnPasswordChangedListener() {
        @Override
        public void onTextChanged(String psw) {

        }

        @Override
        public void onInputFinish(String password) {
            passWordSecond = password;
            if (passWordFirst.equals(passWordSecond)) {
                final TipDialog tipDialog = new TipDialog((Activity) mContext).show(R.drawable.rotate_loading_white, "正在提交", false);
                // code and phone are non-null here, because onMobileVerify attaches the entry
                // listeners only after checking both.
                AccountUtils.setPayPassword((Activity) mContext, code, phone, passWordSecond, new AccountUtils.CallBack() {
                    @Override
                    public void success(String msg) {
                        tipDialog.hide();
                        new TipDialog((Activity) mContext).show(R.drawable.ic_success_white, "重置支付密码成功", true, new TipDialog.DialogHideCallback() {
                            @Override
                            public void onHide() {
                                setResult(RESULT_OK);
                                // Sets pay_pwd to 1 on the cached user and persists that user
                                // through the access-token manager before closing.
                                mApp.getUser_2().setPay_pwd(1);
                                mApp.getAccessTokenManager().storeAccessToken(mApp.getUser_2(), false);
                                finish();
                            }
                        });

                    }

                    @Override
                    public void error(String error) {
                        tipDialog.hide();
                        new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, error, true, new TipDialog.DialogHideCallback() {
                            @Override
                            public void onHide() {
                                // A server rejection leads to re-verification rather than
                                // re-entry. Confirming the retry dialog relaunches the mobile
                                // check, and its result replaces phone and code.
                                showRetryDialog("重置支付密码失败,重试?");
                            }
                        });
                    }
                });
            } else {
                new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, "重复密码不一致", true);
                // The reset keeps the verified phone and code, so only the two password entries
                // are repeated.
                iniEditPassWordView();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10104: returning from the mobile verification screen
        if (requestCode == 10104) {
            // Any other result, including backing out of the verification screen, closes this
            // screen without calling setResult, so the caller gets the default RESULT_CANCELED.
            if (resultCode == RESULT_OK) {
                onMobileVerify(data);
            } else {
                finish();
            }
        }
    }

    public void onMobileVerify(Intent in) {
        // Both extras must be present. For example, an intent with "mobile" but no "code" is
        // handled like a missing intent and offers a retry instead of going on with a null code.
        if (in == null) {
            showRetryDialog("手机验证失败,重试?");
        } else {
            phone = in.getStringExtra("mobile");
            code = in.getStringExtra("code");
            if (phone == null || code == null) {
                showRetryDialog("手机验证失败,重试?");
            } else {
                iniEditPassWordView();
            }
        }
    }

    /**
     * The shared retry prompt builds a new dialog on each call. Confirm relaunches verification,
     * whose result comes back through onActivityResult; cancel sets RESULT_CANCELED and closes.
     */
    public void showRetryDialog(String msg) {
        final AlertDialog alertDialog = new AlertDialog(mContext);
        alertDialog.builder();
        alertDialog.setMsg(msg);
        alertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.hide();
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        alertDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.hide();
                IntentUtils.intentToPayVerifyMobile(mContext);
            }
        });
        alertDialog.show();
    }
}
