/*
 * Lets the user add a new payout account, or edit the one passed in the launching Intent under
 * "MoneyAccount", after a mobile verification step. onCreate reads that extra and init fills the
 * form, then opens the verification screen at once. The phone and code that screen returns come
 * back through onActivityResult and onMobileVerify and are kept in fields for onSave. onSave
 * checks the two inputs, then edits the existing account or binds a new one through AccountUtils.
 * On success it hands the saved account back to the caller with RESULT_OK.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.MoneyAccount;
import com.selroza.wenwan.ui.utils.AccountUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.widget.dialog.AlertDialog;
import com.selroza.wenwan.widget.dialog.TipDialog;

/**
 * 添加,编辑  银行卡,支付宝
 */
public class AddCreditCardActivity extends BaseActivity {
    /**
     * Holds this activity itself, which is why the (Activity) casts below always succeed.
     */
    private Context mContext = this;

    public final static int EXTAR_ADDCREDITCARD = 501;

    @ViewInject(R.id.title_title) private TextView mTitleTitle;

    @ViewInject(R.id.account) private EditText mAccount;
    @ViewInject(R.id.name) private EditText mName;

    /**
     * Null means add mode and non-null means edit mode; after a successful save it is replaced by
     * the account the server returned.
     */
    private MoneyAccount mMoneyAccount;
    // 手机验证, 返回数据
    private String phone;
    private String code;

    // 返回
    @OnClick({R.id.title_left_back})
    public void onFinish(final View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    // 保存
    @OnClick({R.id.save})
    public void onSave(final View view) {
        // The account field is checked before the name, so each tap shows at most one tip.
        if(StringUtils.isEmpty(mAccount.getText().toString())) {
            new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white,"请输入帐号", true);
            return;
        }else if(StringUtils.isEmpty(mName.getText().toString())) {
            new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white,"请输入 姓名", true);
            return;
        }
        // Every callback path below hides this loading dialog before showing anything else.
        final TipDialog tipDialog = new TipDialog((Activity) mContext).show(R.drawable.rotate_loading_white, "正在提交", false);
        // Edit mode reuses the stored id and payment acronym; add mode below always sends "alipay"
        // as the payment type.
        if(mMoneyAccount != null) {
            AccountUtils.editMoneyAccount((Activity) mContext, mMoneyAccount.getId(), mMoneyAccount.getPayment_acronym(), mName.getText().toString(), mAccount.getText().toString(), phone, code, new AccountUtils.MoneyAccountCallBack() {
                @Override
                public void empty() {
                    tipDialog.hide();
                }

                @Override
                public void error(String message) {
                    tipDialog.hide();
                    new TipDialog((Activity)mContext).show(R.drawable.ic_alert_white, message, true, new TipDialog.DialogHideCallback() {
                        @Override public void onHide() {
                            // Confirming the retry runs mobile verification again rather than
                            // resubmitting straight away.
                            showRetryDialog("保存失败,重试?");
                        }
                    });
                }

                @Override
                public void success(MoneyAccount account) {
                    tipDialog.hide();
                    // Stored so that onSaveSuccess returns the server's copy rather than the one
                    // passed in.
                    mMoneyAccount = account;
                    new TipDialog((Activity)mContext).show(R.drawable.ic_success_white, "保存成功", true, new TipDialog.DialogHideCallback() {
                        @Override public void onHide() {
                            onSaveSuccess();
                        }
                    });
                }
            });
        }else {
            AccountUtils.bindMoneyAccount((Activity) mContext, "alipay", mName.getText().toString(), mAccount.getText().toString(), phone, code, new AccountUtils.MoneyAccountCallBack() {
                @Override
                public void empty() {
                    // Same handling as the edit branch: the loader is hidden and the form stays
                    // open.
                    tipDialog.hide();
                }

                @Override
                public void error(String message) {
                    tipDialog.hide();
                    new TipDialog((Activity)mContext).show(R.drawable.ic_alert_white, message, true, new TipDialog.DialogHideCallback() {
                        @Override public void onHide() {
                            showRetryDialog("保存失败,重试?");
                        }
                    });
                }

                @Override
                public void success(MoneyAccount account) {
                    tipDialog.hide();
                    mMoneyAccount = account;
                    new TipDialog((Activity)mContext).show(R.drawable.ic_success_white, "保存成功", true, new TipDialog.DialogHideCallback() {
                        @Override public void onHide() {
                            onSaveSuccess();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before init runs, because init uses it to choose the title and prefill the fields.
        mMoneyAccount = (MoneyAccount) getIntent().getSerializableExtra("MoneyAccount");
        setContentView(R.layout.activity_add_credit_card);
        // Must follow setContentView so the injected views exist before init touches them.
        ViewUtils.inject(this);
        init();
    }

    /**
     * 初始化界面
     */
    public void init() {
        if(mMoneyAccount == null) {
            mTitleTitle.setText(getString(R.string.add_credit_card));
        }else {
            mTitleTitle.setText(getString(R.string.edit_credit_card));
            mAccount.setText(mMoneyAccount.getAccount_num());
            mName.setText(mMoneyAccount.getTrue_name());
        }
        //先验证手机
        IntentUtils.intentToAccountVerifyMobile(mContext);
    }

    /**
     * Uses the same "MoneyAccount" key that onCreate reads, so a caller can reopen the result for
     * editing.
     */
    private void onSaveSuccess() {
        Intent data = new Intent();
        data.putExtra("MoneyAccount",mMoneyAccount);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are ignored; any result other than OK closes this
        // screen, so the form cannot be used without verification.
        if(requestCode == 10105){
            //手机验证回来
            if(resultCode == RESULT_OK){
                onMobileVerify(data);
            }else{
                finish();
            }
        }
    }

    /**
     * 手机验证回来
     */
    public void onMobileVerify(Intent data){
        // A missing Intent, or a missing mobile or code extra, offers a retry; otherwise the
        // values are stored silently for the next save.
        if(data == null) {
            showRetryDialog("手机验证失败,重试?");
        }else {
            phone = data.getStringExtra("mobile");
            code = data.getStringExtra("code");
            if (phone == null || code == null) {
                showRetryDialog("手机验证失败,重试?");
            }
        }
    }

    /**
     * 重试
     */
    public void showRetryDialog(String msg) {
        // Cancel ends the screen with RESULT_CANCELED; confirm reopens verification, and its
        // result comes back through onActivityResult again.
        final AlertDialog alertDialog = new AlertDialog(mContext);
        alertDialog.builder();
        alertDialog.setMsg(msg);
        alertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            public void onClick(View arg0) {
                alertDialog.hide();
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        alertDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override public void onClick(View view) {
                alertDialog.hide();
                IntentUtils.intentToAccountVerifyMobile(mContext);
            }
        });
        alertDialog.show();
    }
}
