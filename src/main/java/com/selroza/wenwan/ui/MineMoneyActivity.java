/*
 * Wallet hub that shows the balance, frozen amount and cash deposit from mApp.getUser_2() and
 * sends taps to the recharge, withdraw, deposit, detail, card, rule and pay-password screens
 * through IntentUtils. Each onResume requests fresh user info, and on success iniView redraws the
 * numbers. The pay-password row's label and its click target both depend on the same getPay_pwd()
 * value, where 0 means set and anything else means edit.
 */
package com.selroza.wenwan.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.ui.utils.AccountUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.LoginUtils;

public class MineMoneyActivity extends BaseActivity {

    private Context mContext;

    @OnClick(R.id.title_back)
    public void onFinish(View view) {
        finish();
    }

    @OnClick(R.id.title_edit)
    public void onMoneyIssueClick(View view) {
        IntentUtils.intentToMoneyIssue(mContext);
    }

    @OnClick(R.id.recharge)
    public void onRechargeClick(View view) {
        IntentUtils.intentToRecharge(mContext);
    }

    @OnClick(R.id.withdraw)
    public void onWithdrawClick(View view) {
        IntentUtils.intentToWithdraw(mContext);
    }

    //保证金
    @OnClick(R.id.money_guarantee_view)
    public void onguaranteeClick(View view) {
        IntentUtils.intentToGuarantee(mContext);
    }

    /**
     * The detail row and the not-deposited row share this handler, so both open the same detail
     * screen.
     */
    @OnClick({R.id.money_detail_view, R.id.not_deposit_money_view})
    public void onMoneyDetailClick(View view) {
        IntentUtils.intentToMoneyDetail(mContext);
    }

    @OnClick(R.id.pay_secret_view)
    public void onPaySecretClick(View view) {
        // A user who is not logged in is sent to login through the application context rather than
        // this activity.
        if (!mApp.isLogin())
            LoginUtils.goToLogin(getApplicationContext());
        else {
            // Zero routes to the set-password screen, and any other value routes to the edit
            // screen. This matches the label chosen in iniView.
            if (mApp.getUser_2().getPay_pwd()==0) {
                IntentUtils.intentToSetPayPassword(mContext);
            } else {
                IntentUtils.intentToEditPayPassword(mContext);
            }
        }
    }

    @OnClick(R.id.credit_card)
    public void onCreditCardClick(View view) {
        IntentUtils.intentToMineCreditCard(mContext);
    }

    @OnClick(R.id.rule)
    public void onRuleClick(View view) {
        // Opens the withdrawal rules page in a web view with the given title.
        IntentUtils.intentToWebView(mContext,"http://api.example/app/user_withdraw.html","提现规则");
    }

    @ViewInject(R.id.title_title)
    private TextView mTitleTitle;

    @ViewInject(R.id.title_edit)
    private TextView mTitleEdit;

    @ViewInject(R.id.money)
    private TextView mMoney;

    @ViewInject(R.id.paySecretTip)
    private TextView mPaySecretTip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_money);
        ViewUtils.inject(this);
        mContext = this;
        init();
    }

    public void init() {

        iniView();
    }

    private void iniView() {
        try {
            mTitleTitle.setText(getString(R.string.mine_money));
            mTitleEdit.setText("常见问题");
            // The title edit button gets its text but stays hidden, so onMoneyIssueClick receives
            // no taps while it is GONE.
            mTitleEdit.setVisibility(View.GONE);

            // The balance is written without checking login. If getUser_2() throws, the catch
            // below swallows it and the remaining fields stay unchanged.
            mMoney.setText(String.valueOf(mApp.getUser_2().getMoney()));
            if (mApp.getUser_2().getPay_pwd()==0) {
                mPaySecretTip.setText("设置支付密码");
            } else {
                mPaySecretTip.setText("修改支付密码");
            }

            // The frozen amount and deposit are written only for a logged-in user, each prefixed
            // with the currency sign through string concatenation. Otherwise they keep their
            // current text.
            if (mApp.isLogin()) {
                ((TextView) findViewById(R.id.money_not_txt)).setText("￥" + mApp.getUser_2().getFrozen_money());
                ((TextView) findViewById(R.id.money_guarantee_txt)).setText("￥" + mApp.getUser_2().getCash_deposit());
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshing here rather than only in onCreate picks up balance or password changes made
        // on the screens this activity opens.
        asyncRequestInfo();
    }

    private void asyncRequestInfo() {
        // On success the whole view is rebuilt from the refreshed user object. Errors are ignored,
        // so stale figures remain visible.
        AccountUtils.reflashUserInfo(this, new AccountUtils.CallBack() {
            @Override
            public void success(String result) {
                iniView();
            }

            @Override
            public void error(String msg) {

            }
        });
    }
}
