package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.ui.utils.AccountUtils;
import com.selroza.wenwan.widget.dialog.TipDialog;

import wenwan.stub.PayService;

/**
 * 支付: creates the payment order on the server (a recharge or deposit of type, or the order orderId), hands it to
 * the payment service payType (alipay, weixinpay) and answers RESULT_OK once it reports paid.
 */
public class RechargeFinallyActivity extends BaseActivity {
    private Context mContext = this;
    @ViewInject(R.id.title_title)
    private TextView mTitleTitle;
    @ViewInject(R.id.money)
    private TextView mMoneyView;

    private String mPayType;
    private String mType;
    private float mMoney;
    private int mOrderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_finally);
        ViewUtils.inject(this);
        mPayType = getIntent().getStringExtra("payType");
        mType = getIntent().getStringExtra("type");
        // Missing extras give 0 for money and 0 for orderId. The amount shows as "￥" plus the
        // float, for example 10f gives "￥10.0".
        mMoney = getIntent().getFloatExtra("money", 0);
        mOrderId = getIntent().getIntExtra("orderId", 0);
        mTitleTitle.setText("支付");
        mMoneyView.setText("￥" + mMoney);
        // Runs in every onCreate, including after the screen is recreated.
        createOrder();
    }

    private void createOrder() {
        final TipDialog tipDialog = new TipDialog((Activity) mContext).show(R.drawable.rotate_loading_white, "正在创建订单", false);
        AccountUtils.RechargeOrderCallBack callBack = new AccountUtils.RechargeOrderCallBack() {
            @Override
            public void error(String msg) {
                tipDialog.hide();
                showResult(false, msg);
            }

            @Override
            public void success(String orderString) {
                tipDialog.hide();
                // Any false result from pay is reported as cancelled, not as an error.
                boolean paid = PayService.pay(mPayType, orderString);
                showResult(paid, paid ? "支付成功" : "支付已取消");
            }

            // Only the single-string success is acted on; this overload does nothing.
            @Override
            public void success(String selleriId, String pid, String appid, String rsaPublicKey, int depositId, float money, String callBack) {
            }
        };
        // alipay uses its own order call. Every other payType goes through the generic call, which
        // receives payType.
        if ("alipay".equals(mPayType)) {
            AccountUtils.getRechargeAlipayOrderID((Activity) mContext, mMoney, mOrderId, mType, callBack);
        } else {
            AccountUtils.getRechargeOrderID((Activity) mContext, mMoney, mPayType, mOrderId, mType, callBack);
        }
    }

    private void showResult(final boolean paid, String msg) {
        new TipDialog((Activity) mContext).show(paid ? R.drawable.ic_success_white : R.drawable.ic_alert_white, msg, true, new TipDialog.DialogHideCallback() {
            @Override
            public void onHide() {
                // The result is set only when the dialog hides, just before finishing. An order
                // error also returns RESULT_CANCELED.
                setResult(paid ? RESULT_OK : RESULT_CANCELED);
                finish();
            }
        });
    }
}
