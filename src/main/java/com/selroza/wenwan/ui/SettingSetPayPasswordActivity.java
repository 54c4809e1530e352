/*
 * Sets a new payment password in three stages. First it launches mobile verification, and its
 * result supplies a phone number and code. Next the password is typed twice, because the grid's
 * listener is swapped from a first-entry listener to a confirmation listener. Matching entries are
 * sent with the phone and code, and on success the user's pay_pwd flag is set to 1 and stored.
 * Failed verification or a failed submit offers a retry, which restarts from verification;
 * declining cancels the screen.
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

public class SettingSetPayPasswordActivity extends BaseActivity {
    private Context mContext=this;
    @ViewInject(R.id.title_title)
    private TextView mTitleTitle;
    @ViewInject(R.id.password)
    private GridPasswordView mPasswordView;
    @ViewInject(R.id.title)
    private TextView mHint;
    /**
     * Both entries are held as Strings; iniEditPassWordView resets them to "" and so must run
     * before EditLastListener can compare them.
     */
    private String passWordFirst;
    private String passWordSecond;
    /**
     * Filled only by onMobileVerify from the verification result; both must be non-null before
     * password entry starts.
     */
    private String phone;
    private String code;

    @OnClick(R.id.title_left)
    public void onFinish(View view){
        setResult(RESULT_CANCELED);finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password);
        ViewUtils.inject(this);
        init();
    }

    public void init(){
        mTitleTitle.setText(getString(R.string.setting_set_pay_password_title));
        // Password entry does not start here; the grid gets its listener only after
        // onActivityResult reports a successful verification.
        IntentUtils.intentToPayVerifyMobile(mContext);
    }

    private void iniEditPassWordView(){
        // Clearing the first entry means a mismatch or restart never compares against a password
        // from an earlier attempt.
        passWordFirst="";
        passWordSecond="";
        mHint.setText("输入支付密码");
        mPasswordView.clearPassword();
        // Always starts with the first-entry listener, so every restart asks for the password
        // twice again.
        mPasswordView.setOnPasswordChangedListener(EditSecondListener);
    }
    private GridPasswordView.OnPasswordChangedListener EditSecondListener=new GridPasswordView.OnPasswordChangedListener() {
        @Override
        public void onInputFinish(String psw) {
            passWordFirst=psw;
            mHint.setText("重复输入支付密码");
            mPasswordView.clearPassword();
            // Swapping the listener makes the next completed entry go to the confirmation step
            // instead of overwriting the first entry.
            mPasswordView.setOnPasswordChangedListener(EditLastListener);
        }

        @Override
        public void onTextChanged(String psw) {
        }
    };
    private GridPasswordView.OnPasswordChangedListener EditLastListener=new GridPasswordView.OnPasswordChangedListener() {
        @Override
        public void onInputFinish(String psw) {
            passWordSecond=psw;
            // passWordFirst is non-null here because EditSecondListener sets it before it attaches
            // this listener.
            if(passWordFirst.equals(passWordSecond)){
                final TipDialog tipDialog=new TipDialog((Activity) mContext).show(R.drawable.rotate_loading_white,"正在提交",false);
                AccountUtils.setPayPassword((Activity)mContext,code,phone,passWordSecond,new AccountUtils.CallBack() {
                    @Override
                    public void success(String message) {
                        tipDialog.hide();
                        new TipDialog((Activity)mContext).show(R.drawable.ic_success_white,"设置支付密码成功",true,new TipDialog.DialogHideCallback() {
                            @Override
                            public void onHide() {
                                setResult(RESULT_OK);
                                // The flag is updated only after the success dialog is dismissed,
                                // and it is then persisted through the access token manager, so
                                // other screens can see that a payment password now exists.
                                mApp.getUser_2().setPay_pwd(1);
                                mApp.getAccessTokenManager().storeAccessToken(mApp.getUser_2(),false);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void error(String message) {
                        tipDialog.hide();
                        new TipDialog((Activity)mContext).show(R.drawable.ic_alert_white,message,true,new TipDialog.DialogHideCallback() {
                            @Override
                            public void onHide() {
                                // After a submit error the retry goes back through mobile
                                // verification, not just password entry, so a fresh phone and code
                                // are obtained.
                                showRetryDialog("设置支付密码失败,重试?");
                            }
                        });
                    }
                });
            }else{
                // The grid is reset right away, while the mismatch dialog is still showing; it
                // does not wait for the dialog to close.
                new TipDialog((Activity)mContext).show(R.drawable.ic_alert_white,"重复密码不一致",true);
                iniEditPassWordView();
            }
        }

        @Override
        public void onTextChanged(String psw) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // result of the mobile verification screen
            case 10104:
                if(resultCode==RESULT_OK){
                    onMobileVerify(data);
                }else{
                    // Finishing without setResult leaves the default RESULT_CANCELED for the
                    // caller.
                    finish();
                }
                break;
        }
    }

    public void onMobileVerify(Intent data){
        // A missing intent or a missing "mobile" or "code" extra counts as failed verification;
        // for example, an OK result with only "mobile" set still leads to the retry dialog.
        if(data==null){
            showRetryDialog("手机验证失败,重试?");
        }else{
            phone=data.getStringExtra("mobile");
            code=data.getStringExtra("code");
            if(phone==null||code==null){
                showRetryDialog("手机验证失败,重试?");
            }else{
                iniEditPassWordView();
            }
        }
    }

    /**
     * Shared retry prompt: Cancel ends the screen with RESULT_CANCELED, while Confirm relaunches
     * verification, whose result comes back through onActivityResult again.
     */
    public void showRetryDialog(String msg){
        final AlertDialog alertDialog=new AlertDialog(mContext);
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
