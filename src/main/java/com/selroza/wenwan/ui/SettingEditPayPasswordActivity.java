/*
 * Changes the pay password through three entries on one GridPasswordView, moving between steps by
 * swapping its OnPasswordChangedListener. The first entry is checked by
 * AccountUtils.verifyPayPassword and kept in oldPassWord. The second entry is stored as the new
 * password, and the third must equal it before AccountUtils.ResetPayPassword sends the old and new
 * passwords. A server error, or a mismatch between the second and third entries, calls
 * iniEditPassWordView, which blanks all three strings and returns to the first step. Success
 * closes with result -1, back closes with RESULT_CANCELED, and the forget link hands off to the
 * find-password flow.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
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
import com.selroza.wenwan.widget.dialog.TipDialog;

public class SettingEditPayPasswordActivity extends BaseActivity {
    private Context mContext=this;
    @ViewInject(R.id.title_title)
    private TextView mTitleTitle;
    @ViewInject(R.id.title)
    private TextView mHint;
    @ViewInject(R.id.forget)
    private TextView mForget;
    @ViewInject(R.id.password)
    private GridPasswordView mPasswordView;
    private String oldPassWord,passWordFirst,passWordSecond;
    /**
     * Only onInputFinish acts. The next listener is attached only after the server accepts the old
     * password, so the new-password steps cannot be reached without verification.
     * EditSecondListener is declared further down, but it is read only when the callback runs, and
     * by then every field initializer has finished.
     */
    private GridPasswordView.OnPasswordChangedListener EditFirstListener =new GridPasswordView.OnPasswordChangedListener() {
        @Override
        public void onTextChanged(String psw) {

        }

        @Override
        public void onInputFinish(final String password) {
            // The loading tip stays up until the callback hides it, in either the success branch
            // or the error branch.
            final TipDialog tipDialog=new TipDialog((Activity) mContext).show(R.drawable.rotate_loading_white, "正在验证",false);
            AccountUtils.verifyPayPassword((Activity) mContext, password, new AccountUtils.CallBack() {
                @Override
                public void success(String info) {
                    tipDialog.hide();
                    oldPassWord=password;
                    mHint.setText("输入新支付密码");
                    mPasswordView.clearPassword();
                    mPasswordView.setOnPasswordChangedListener(EditSecondListener);
                }

                @Override
                public void error(String error) {
                    tipDialog.hide();
                    new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, error, true,new TipDialog.DialogHideCallback() {
                        @Override
                        public void onHide() {
                            iniEditPassWordView();
                        }
                    });
                }
            });
        }
    };

    /**
     * Clears every stage's stored value as well as the display, so a retry never reuses a password
     * from a failed round.
     */
    private void iniEditPassWordView(){
        oldPassWord="";
        passWordFirst="";passWordSecond="";
        mHint.setText("输入旧支付密码");
        mPasswordView.clearPassword();
        mPasswordView.setOnPasswordChangedListener(EditFirstListener);
    }

    private GridPasswordView.OnPasswordChangedListener EditSecondListener =new GridPasswordView.OnPasswordChangedListener() {
        @Override
        public void onTextChanged(String psw) {

        }

        @Override
        public void onInputFinish(String password) {
            passWordFirst=password;
            mHint.setText("重复输入新支付密码");
            mPasswordView.clearPassword();
            mPasswordView.setOnPasswordChangedListener(EditLastListener);
        }
    };

    private GridPasswordView.OnPasswordChangedListener EditLastListener =new GridPasswordView.OnPasswordChangedListener() {
        @Override
        public void onTextChanged(String psw) {

        }

        @Override
        public void onInputFinish(String password) {
            passWordSecond=password;
            // passWordFirst comes from EditSecondListener in the same round; the old password is
            // sent together with the new one, so the server checks both again.
            if(passWordFirst.equals(passWordSecond)) {
                final TipDialog tipDialog=new TipDialog((Activity) mContext).show(R.drawable.rotate_loading_white, "正在提交",false);
                AccountUtils.ResetPayPassword((Activity) mContext, oldPassWord, passWordSecond, new AccountUtils.CallBack() {
                    @Override
                    public void success(String msg) {
                        tipDialog.hide();
                        new TipDialog((Activity) mContext).show(R.drawable.ic_success_white, "修改成功", true, new TipDialog.DialogHideCallback() {
                            @Override
                            public void onHide() {
                                // -1 is Activity.RESULT_OK. The result is set, and the screen
                                // closes, only after the success tip is dismissed.
                                setResult(-1);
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
                                iniEditPassWordView();
                            }
                        });
                    }
                });
            } else {
                // The alert is shown and the reset runs at once, without waiting for the alert to
                // hide, unlike the server-error paths. The user restarts from the old password,
                // not from the repeat entry.
                new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white,"重复密码不一致",true);
                iniEditPassWordView();
            }
        }
    };

    @OnClick(R.id.title_left)
    public void onFinish(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.forget)
    public void onForget(View v) {
        // Finishes after launching the find flow, so leaving that flow does not return to this
        // screen.
        IntentUtils.intentToFindPayPassword(mContext);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password);
        ViewUtils.inject(this);
        init();
    }

    public void init(){
        // The forget link is made visible only here; the find-password screen uses the same
        // activity_pay_password layout and never touches it.
        mTitleTitle.setText(getString(R.string.setting_edit_pay_password_title));
        iniEditPassWordView();
        mForget.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
