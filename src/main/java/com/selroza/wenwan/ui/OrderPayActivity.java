/*
 * Lets the user pay for the first order in an intent-supplied list, either from the account
 * balance or through one of the payment types returned by a pay-config request. onCreate reads the
 * orders and the type, then init fills the header and the order summary and requests the pay
 * config. The success callback of that request builds the selectable payment rows through
 * iniPayType. The chosen type lives in mPayType, which is shared by the row click listeners and
 * onConfirmClick; onConfirmClick routes to a recharge, pay-password, balance payment or
 * third-party payment screen. onActivityResult reacts to those screens, and each onResume
 * refreshes user info and reruns init so that the views that depend on the balance follow the
 * latest balance.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Goods;
import com.selroza.wenwan.model.GuaranteeCfg;
import com.selroza.wenwan.model.Order;
import com.selroza.wenwan.ui.utils.AccountUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.PointsUtils;
import com.selroza.wenwan.widget.dialog.AlertDialog;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;

public class OrderPayActivity extends BaseActivity{

    /**
     * Intent extra key read in onCreate; its value picks between the two layouts and the two
     * success flows below.
     */
    public static final String EXTRA_TYPE = "EXTRA_TYPE";

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_VIP = 1;

    /**
     * TYPE_VIP shows only an amount line and, on success, a tip dialog; any other value is handled
     * as a goods order.
     */
    private int mType = TYPE_NORMAL;

    /**
     * Recharge shortcut, shown when the balance does not exceed the amount; clicking it opens
     * recharge.
     */
    @ViewInject(R.id.empty_money)
    private ViewGroup mEmptyWrap;

    @ViewInject(R.id.title_title)
    private TextView mTitleTitle;

    @ViewInject(R.id.btn1)
    private TextView btn1;

    @ViewInject(R.id.btn2)
    private TextView btn2;

    @ViewInject(R.id.bar_txt_hint)
    private TextView barTxtHint;

    @ViewInject(R.id.confirm)
    private TextView btnConfrim;

    @ViewInject(R.id.pay_hide_wrap)
    private ViewGroup mHideWrap;

    @ViewInject(R.id.pay_show_wrap)
    private ViewGroup mShowWrap;

    @ViewInject(R.id.pic)
    private ImageView orderPic;

    @ViewInject(R.id.title)
    private TextView orderTitle;

    @ViewInject(R.id.price)
    private TextView orderPrice;

    @ViewInject(R.id.normal_order_wrap)
    private ViewGroup normal_order_wrap;

    @ViewInject(R.id.simple_order_wrap)
    private ViewGroup simple_order_wrap;

    @ViewInject(R.id.simple_order_title)
    private TextView simple_order_title;

    @ViewInject(R.id.btn_show_other)
    private View mOther;

    /**
     * Only element 0 is ever read; init runs from onCreate only when the list has at least one
     * element.
     */
    private ArrayList<Order> mOrders;

    /**
     * Each check box field is reassigned whenever iniPayTypeView inflates a row of that type, so
     * it points at the latest such row; a type never inflated leaves its field null, which
     * iniPayCheckView tolerates.
     */
    private CheckBox mWeixinCheck;

    private CheckBox mAlipayCheck;

    private CheckBox mMoneyCheck;

    /**
     * Name of the selected type; onConfirmClick acts only on "money", "weixinpay" or "alipay", so
     * null (before any selection) or any other name makes confirm do nothing.
     */
    private String mPayType;

    private Context mContext;

    /**
     * Built anew in each pay-config success callback, holding the shown and hidden type lists that
     * iniPayType reads.
     */
    private GuaranteeCfg mData;

    @OnClick(R.id.empty_money)
    public void onEmptyMoneyClick(View v){
        IntentUtils.intentToRecharge(mContext);
    }

    @OnClick(R.id.confirm)
    public void onConfirmClick(View v){
        // The balance path checks funds first and the pay password second; for example, a balance
        // of 20 against a pay_money of 25 opens the recharge dialog, while 30 against 25 goes on
        // to the password check, where pay_pwd 0 leads to the set-password prompt.
        if("money".equals(mPayType)){
            if(mApp.getUser_2().getMoney() < mOrders.get(0).getPay_money()){
                showRechargeDialog();
            }else{
                if(mApp.getUser_2().getPay_pwd() == 0){
                    showSetPayPasswordDialog();
                }else{
                    gotoPay();
                }
            }
        }else if("weixinpay".equals(mPayType)){
            // Third-party types hand the first order's id and amount, together with the type name,
            // to the recharge flow instead of paying here.
            IntentUtils.intentToRechargeFinallyWithOrderId(mContext, "weixinpay" ,mOrders.get(0).getId(), mOrders.get(0).getPay_money());
        }else if("alipay".equals(mPayType)){
            IntentUtils.intentToRechargeFinallyWithOrderId(mContext, "alipay" ,mOrders.get(0).getId(), mOrders.get(0).getPay_money());
        }
    }

    @OnClick(R.id.title_finish)
    public void onFinish(View v){
        // The title back button asks for confirmation first; cancel only hides the dialog and
        // confirm closes the screen.
        final AlertDialog cancelDialog = new AlertDialog(this);
        cancelDialog.builder().setMsg("确定放弃支付吗?").
                setNegativeButton(getString(R.string.cancel),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog.hide();
                    }
                }).
                setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        cancelDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        ViewUtils.inject(this);
        mContext = this;
        // Unchecked cast: the "order" extra must be an ArrayList of Order. If it is null or empty,
        // an error tip is shown, init is skipped, and the screen closes once the tip hides.
        mOrders = (ArrayList<Order>) getIntent().getSerializableExtra("order");
        mType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_NORMAL);
        if(mOrders != null && mOrders.size() > 0) {
            init();
        }
        else {
            TipDialog dialog = new TipDialog(this);
            dialog.show(R.drawable.ic_alert_white, "获取支付信息错误", true, new TipDialog.DialogHideCallback() {
                @Override
                public void onHide() {
                    finish();
                }
            });
        }
    }

    /**
     * Goods orders show the first goods item of the first order, so that order's goods list must
     * be non-empty; the image is centre-cropped and uses a placeholder while it loads.
     */
    private void initContentView() {
        if (mType == TYPE_VIP) {
            normal_order_wrap.setVisibility(View.GONE);
            simple_order_wrap.setVisibility(View.VISIBLE);
            simple_order_title.setText("认证商家需支付:￥"+mOrders.get(0).getPay_money());
        } else {
            normal_order_wrap.setVisibility(View.VISIBLE);
            simple_order_wrap.setVisibility(View.GONE);

            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.ic_loading_default);
            Glide.with(mContext).load(((Goods) mOrders.get(0).getGoodsList().get(0)).getGoods_litpic()).apply(options).into(orderPic);
            orderTitle.setText(((Goods) mOrders.get(0).getGoodsList().get(0)).getGoods_name());
            orderPrice.setText("￥" + mOrders.get(0).getPay_money());


        }
    }

    /**
     * Called from onCreate and again after every user-info refresh; each call resets the header,
     * recomputes the recharge shortcut and re-requests the pay config, so the payment rows and the
     * default selection are rebuilt each time.
     */
    public void init(){
        mTitleTitle.setText(getString(R.string.order_pay_title));
        btn1.setVisibility(View.GONE);
        btn2.setVisibility(View.GONE);
        barTxtHint.setVisibility(View.VISIBLE);
        // Shown when the balance is at most the amount: a balance of 30 against 30 shows it, and
        // 31 hides it.
        mEmptyWrap.setVisibility(mApp.getUser_2().getMoney() <= mOrders.get(0).getPay_money() ? View.VISIBLE : View.GONE);
        barTxtHint.setText("合计：￥" + mOrders.get(0).getPay_money());
        btnConfrim.setText("确认支付");
        initContentView();
        // The callback arrives later; until it does, no payment rows exist and mPayType keeps its
        // earlier value. Errors are ignored, which leaves any earlier rows in place.
        PointsUtils.OtherHelper.getPayCfg((Activity) mContext, new PointsUtils.PayCfgCallBack() {

            @Override
            public void success(ArrayList<String> show, ArrayList<String> hide) {
                mData = new GuaranteeCfg();
                if(mData != null){
                    mData.setHidePayment(hide);
                    mData.setShowPayment(show);
                    iniPayType();
                }
            }

            @Override
            public void error(String des) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Confirm hides the dialog and opens recharge; the balance shown here is refreshed by onResume
     * when the user comes back.
     */
    private void showRechargeDialog(){
        final AlertDialog cancelDialog = new AlertDialog(this);
        cancelDialog.builder().setMsg("余额不足，马上充值？").
                setNegativeButton(getString(R.string.cancel),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog.hide();
                    }
                }).
                setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog.hide();
                        IntentUtils.intentToRecharge(mContext);
                    }
                });
        cancelDialog.show();
    }

    /**
     * Confirm hides the dialog and opens pay-password setup; the outcome returns under the 10103
     * request code handled in onActivityResult.
     */
    private void showSetPayPasswordDialog(){
        final AlertDialog cancelDialog = new AlertDialog(this);
        cancelDialog.builder().setMsg("还没有设置支付密码,立即设置？").
                setNegativeButton(getString(R.string.cancel),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog.hide();
                    }
                }).
                setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog.hide();
                        IntentUtils.intentToSetPayPassword(mContext);
                    }
                });
        cancelDialog.show();
    }

    /**
     * Starts balance payment with the first order's id and amount; it is reached from confirm and
     * after a successful pay-password setup.
     */
    private void gotoPay(){
        IntentUtils.intentToPayOrder(mContext, mOrders.get(0).getId(), mOrders.get(0).getPay_money());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of setting the pay password
        if(requestCode == 10103){
            // Success goes straight on to paying; any other result shows the prompt again, so the
            // user keeps being asked until a password is set or the dialog is cancelled.
            if(resultCode == Activity.RESULT_OK){
                gotoPay();
            }else{
                showSetPayPasswordDialog();
            }
        }
        // result of paying from the balance
        if(requestCode == 10102){
            // User info is refreshed whatever the result, because a balance payment may have
            // changed the balance.
            asyncRequestInfo();
            if(resultCode == Activity.RESULT_OK){

                // A VIP payment closes the screen after the success tip hides; a goods order opens
                // its detail screen and closes at once.
                if (mType == TYPE_VIP) {
                    TipDialog dialog = new TipDialog((Activity) mContext);
                    dialog.show(R.drawable.ic_success_white, "认证成功", true, new TipDialog.DialogHideCallback() {
                        @Override
                        public void onHide() {
                            finish();
                        }
                    });
                } else {
                    IntentUtils.intentOrderDetail(mContext, mOrders.get(0).getId());
                    finish();
                }
            }
        }
        // result of paying with weixinpay or alipay
        if (resultCode == Activity.RESULT_OK && requestCode == 2019) {
            // Only this branch reports RESULT_OK back to the caller, before the same VIP or
            // order-detail handling as the balance path.
            setResult(Activity.RESULT_OK);
            if (mType == TYPE_VIP) {
                TipDialog dialog = new TipDialog((Activity) mContext);
                dialog.show(R.drawable.ic_success_white, "认证成功", true, new TipDialog.DialogHideCallback() {
                    @Override
                    public void onHide() {
                        finish();
                    }
                });
            } else {
                IntentUtils.intentOrderDetail(mContext, mOrders.get(0).getId());
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so coming back from
        // recharge or password screens updates the balance views.
        asyncRequestInfo();
    }

    /**
     * The balance row is always placed first after clearing mShowWrap, and shown types follow in
     * list order; unknown names are dropped because iniPayTypeView returns null for them. The
     * balance is preselected when it covers goods_amount, for example 100 against 80; otherwise
     * the first shown type is preselected, even when that name has no row.
     */
    private void iniPayType(){
        mShowWrap.removeAllViews();
        ViewGroup moneyView = iniPayTypeView("money");
        if(moneyView != null){
            mShowWrap.addView(moneyView);
        }
        if(mData.getShowPayment() != null && mData.getShowPayment().size() > 0){
            for (int i = 0; i < mData.getShowPayment().size(); i++) {
                ViewGroup payTypeView = iniPayTypeView(mData.getShowPayment().get(i));
                if(payTypeView != null){
                    mShowWrap.addView(payTypeView);
                }
            }
            if(mApp.getUser_2().getMoney() >= mOrders.get(0).getGoods_amount()){
                iniPayCheckView("money");
                mPayType = "money";
            }else{
                iniPayCheckView(mData.getShowPayment().get(0));
                mPayType = mData.getShowPayment().get(0);
            }
        }
        // Hidden types fill the collapsible wrap that the other button reveals; when there are
        // none, both the button and the wrap are hidden.
        if(mData.getHidePayment() != null && mData.getHidePayment().size() > 0){
            mHideWrap.removeAllViews();
            for (String str:mData.getHidePayment()) {
                ViewGroup hideViewType = iniPayTypeView(str);
                if(hideViewType != null){
                    mHideWrap.addView(hideViewType);
                }
            }
        }else{
            mOther.setVisibility(View.GONE);
            mHideWrap.setVisibility(View.GONE);
        }
        mOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHideWrap.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Makes the check boxes behave as one radio group: the box for payType is checked and the
     * others are cleared. Unknown names change nothing, and payType must not be null.
     */
    private void iniPayCheckView(String payType){
        if(payType.equals("money")){
            if(mWeixinCheck != null){
                mWeixinCheck.setChecked(false);
            }
            if(mAlipayCheck != null){
                mAlipayCheck.setChecked(false);
            }
            if(mMoneyCheck != null){
                mMoneyCheck.setChecked(true);
            }
        }else if(payType.equals("weixinpay")){
            if(mWeixinCheck != null){
                mWeixinCheck.setChecked(true);
            }
            if(mAlipayCheck != null){
                mAlipayCheck.setChecked(false);
            }
            if(mMoneyCheck != null){
                mMoneyCheck.setChecked(false);
            }
        }else if(payType.equals("alipay")){
            if(mWeixinCheck != null){
                mWeixinCheck.setChecked(false);
            }
            if(mAlipayCheck != null){
                mAlipayCheck.setChecked(true);
            }
            if(mMoneyCheck != null){
                mMoneyCheck.setChecked(false);
            }
        }
    }

    /**
     * Inflates a new row on each call and rebinds the matching check box field; the row's click
     * listener sets mPayType and refreshes the checks. Returns null for any other name.
     */
    private ViewGroup iniPayTypeView(String payType){
        ViewGroup viewGroup = null;
        if(payType.equals("money")){
            viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.view_pay_type_money,null);
            mMoneyCheck = (CheckBox) viewGroup.findViewById(R.id.money_check);
            TextView moneyDetail = (TextView) viewGroup.findViewById(R.id.money_detail);
            // The balance row shows the current account balance, read when the row is inflated.
            moneyDetail.setText("余额：￥"+mApp.getUser_2().getMoney());
            viewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPayType = "money";
                    iniPayCheckView(mPayType);
                }
            });
        }else if(payType.equals("weixinpay")){
            viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.view_pay_type_weixin,null);
            mWeixinCheck = (CheckBox) viewGroup.findViewById(R.id.weixin_check);
            viewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPayType = "weixinpay";
                    iniPayCheckView(mPayType);
                }
            });
        }else if(payType.equals("alipay")){
            viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.view_pay_type_alipay,null);
            mAlipayCheck = (CheckBox) viewGroup.findViewById(R.id.alipay_check);
            viewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPayType = "alipay";
                    iniPayCheckView(mPayType);
                }
            });
        }
        return viewGroup;
    }

    /**
     * Reloads the user account and then reruns init; the catch drops any exception from init, such
     * as the one raised when onCreate found mOrders null or empty.
     */
    private void asyncRequestInfo(){
        AccountUtils.reflashUserInfo(this, new AccountUtils.CallBack() {
            @Override
            public void success(String des) {
                try{
                    init();
                }catch (Exception e){}
            }

            @Override
            public void error(String des) {
            }
        });
    }
}
