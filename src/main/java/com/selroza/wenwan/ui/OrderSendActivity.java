/*
 * Shows one order and lets its seller record the shipment, sending the chosen courier and tracking
 * number to the server. onCreate reads the order id from the intent. init then runs twice: the
 * first time it loads the order into mOrder, and the second time, called from the load callback,
 * it renders either the seller or the buyer layout. The courier comes back through
 * onActivityResult into mExpress. onSave needs both mExpress and a non-blank number before it
 * calls ExecuteHelper.OrderHelper.send. Results appear in TipDialogs, and those whose hide
 * callback calls finish close the screen.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Express;
import com.selroza.wenwan.model.Order;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.OrderUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;

public class OrderSendActivity extends BaseActivity {

    /**
     * Order id from the "id" intent extra, with 0 meaning it was missing. It is passed to both
     * getorder and send.
     */
    private int id;
    /**
     * Null until getorder succeeds. init uses it to choose between fetching and rendering.
     */
    private Order mOrder;

    /**
     * Same object as this. It is kept so callbacks can cast it to Activity for dialogs and helper
     * calls.
     */
    private Context mContext;

    @ViewInject(R.id.title_title)
    private TextView mTitleTitle;
    @ViewInject(R.id.loadableContainer)
    private LoadableContainer mContainer;

    @ViewInject(R.id.user)
    private TextView orderUser;
    @ViewInject(R.id.bar_txt_hint)
    private TextView barTxtHint;
    @ViewInject(R.id.btn1)
    private TextView btn1;
    @ViewInject(R.id.btn2)
    private TextView btn2;
    @ViewInject(R.id.confirm)
    private TextView btnconfirm;

    //list
    @ViewInject(R.id.pic)
    private ImageView orderPic;
    @ViewInject(R.id.title)
    private TextView orderTitle;
    @ViewInject(R.id.freight)
    private TextView orderFreight;
    @ViewInject(R.id.price)
    private TextView orderPrice;
    @ViewInject(R.id.price_count)
    private TextView orderPriceCount;
    @ViewInject(R.id.count_hint)
    private TextView orderCount;
    @ViewInject(R.id.location)
    private TextView addressLocation;
    @ViewInject(R.id.name)
    private TextView addressName;
    @ViewInject(R.id.phone)
    private TextView addressPhone;
    @ViewInject(R.id.order_number)
    private TextView orderSn;
    @ViewInject(R.id.order_time)
    private TextView orderTime;

    @ViewInject(R.id.hint)
    private TextView expressHint;
    @ViewInject(R.id.express_wrap)
    private ViewGroup expressWrap;
    @ViewInject(R.id.express_txt)
    private TextView expressTxt;
    @ViewInject(R.id.express_pic)
    private ImageView expressPic;
    @ViewInject(R.id.express_sn)
    private EditText expressSn;

    /**
     * Courier picked on the select-express screen. It stays null until onActivityResult receives
     * one, and onSave refuses to send while it is null.
     */
    private Express mExpress;

    @OnClick(R.id.bar_back)
    public void onFinish(View view) {
        finish();
    }

    /**
     * Checks the courier first and then the number, so a user who has given neither sees only the
     * courier prompt.
     */
    @OnClick(R.id.confirm)
    public void onSave(View view) {
        if (mExpress == null) {
            new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, "请选择快递", true);
        } else {
            // Whitespace-only input counts as empty here, but the untrimmed text is what gets sent
            // below.
            if (expressSn.getText() == null || TextUtils.isEmpty(expressSn.getText().toString().trim())) {
                new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, "输入快递号", true);
            } else {
                // Only the String success and error overloads are filled in. The server's result
                // text is shown as-is, and the screen closes once that dialog hides.
                ExecuteHelper.OrderHelper.send((Activity) mContext, id, mExpress.getId(), mExpress.getShipping_name(), expressSn.getText().toString(), new ExecuteHelper.OrderExecuteCallBack() {
                    @Override
                    public void success(String result) {
                        new TipDialog((Activity) mContext).show(R.drawable.ic_success_white, result, true, new TipDialog.DialogHideCallback() {
                            @Override
                            public void onHide() {
                                finish();
                            }
                        });
                    }

                    @Override
                    public void success(ArrayList<Order> result) {

                    }

                    @Override
                    public void success(Order result) {

                    }

                    @Override
                    public void error(String error) {
                        new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, error, true);
                    }
                });
            }
        }
    }

    @OnClick(R.id.express_wrap_root)
    public void onExpressClick(View view) {
        IntentUtils.intentToSelectExpress(mContext);
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_order_send);
        ViewUtils.inject(this);
        mContext = this;
        Intent intent = getIntent();
        id = intent.getIntExtra("id", 0);
        // An absent extra yields the default 0, so a missing id ends here. The dialog reports that
        // order info could not be loaded, and finishing waits until the dialog hides.
        if (id == 0) {
            new TipDialog(OrderSendActivity.this).show(R.drawable.ic_alert_white, "获取订单信息错误", true, new TipDialog.DialogHideCallback() {
                @Override
                public void onHide() {
                    finish();
                }
            });
        } else {
            init();
        }
    }

    /**
     * Runs twice on a normal open: with mOrder null it starts the fetch, and the success callback
     * calls it again to render. It is also the retry target of the loadable container after a
     * failed load.
     */
    public void init() {
        mTitleTitle.setText(getString(R.string.express_send));
        if (mOrder == null) {
            mContainer.showLoading();
            // Tapping the failed state reruns init, which fetches again because mOrder is still
            // null.
            mContainer.setOnLoadableClickListener(new LoadableContainer.OnLoadableClickListener() {
                @Override
                public void onClick() {
                    init();
                }
            });
            ExecuteHelper.OrderHelper.getorder((Activity) mContext, id, new ExecuteHelper.OrderExecuteCallBack() {
                @Override
                public void success(String result) {

                }

                @Override
                public void success(ArrayList<Order> result) {

                }

                // Stores the order before calling init, so the recursive call takes the render
                // branch instead of fetching once more.
                @Override
                public void success(Order result) {
                    mOrder = result;
                    mContainer.showContent();
                    init();
                }

                @Override
                public void error(String error) {
                    mContainer.showFailed(error);
                }
            });
        } else {
            try {
                // The seller layout is chosen only when the signed-in user's id matches the
                // order's seller uid; everyone else gets the buyer layout. Any exception during
                // rendering is caught and ignored, leaving whatever was already filled in.
                if (mApp.getUser_2().getId() == mOrder.getSeller_uid()) {
                    iniSellerView();
                } else {
                    iniBuyerView();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Buyer layout: the shared order rows, the seller's nickname, and the action bar as OrderUtils
     * sets it up for buyers.
     */
    private void iniBuyerView() {
        iniListView();
        if (mOrder.getSeller() != null) {
            orderUser.setText("卖家: " + mOrder.getSeller().getNickname());
        }
        OrderUtils.iniBuyerBarView(mContext, mOrder, btn1, btn2, btnconfirm);
    }

    /**
     * Seller layout: the shared order rows, the buyer's nickname, and the seller action bar, whose
     * confirm button is then pointed at onSave.
     */
    private void iniSellerView() {
        iniListView();
        if (mOrder.getBuyer() != null) {
            orderUser.setText("买家: " + mOrder.getBuyer().getNickname());
        }
        OrderUtils.iniSellerBarView(mContext, mOrder, btn1, btn2, btnconfirm);
        // On this screen the bar's "立即发货" sends the chosen courier and number (onSave) instead of opening it again.
        btnconfirm.setOnClickListener(this::onSave);
    }

    /**
     * Fills the summary from the first goods entry only, and the quantity text is always "x1".
     */
    private void iniListView() {

        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_loading_default);
        Glide.with(mContext).load(mOrder.getGoodsList().get(0).getGoods_litpic()).apply(options).into(orderPic);
        orderTitle.setText(mOrder.getGoodsList().get(0).getGoods_name());
        // A zero shipping fee prints the free-shipping label; otherwise a fee of 12 gives "￥12".
        orderFreight.setText((mOrder.getShipping_fee() == 0 ? "包邮" : "￥" + mOrder.getShipping_fee()) + "");
        orderPrice.setText("￥" + mOrder.getGoods_amount());
        orderPriceCount.setText("￥" + mOrder.getOrder_amount());
        orderCount.setText("购买数量: " + "x" + 1);
        addressLocation.setText("收货地址: " + mOrder.getProvince() + mOrder.getCity() + mOrder.getAddress());
        addressName.setText("收货人: " + mOrder.getConsignee());
        addressPhone.setText((mOrder.getTel()));
        orderSn.setText("订单号: " + (mOrder.getSn()));
        orderTime.setText("交易时间: " + (DateUtils.getFormateDate(mOrder.getAdd_time())));
        // The earned-points row appears only when the order returns points and its status equals
        // 7. Each optional row here and below is set to GONE otherwise, so no row shows without
        // its data.
        if(mOrder.getReturnIntegral()>0 && mOrder.getOrder_status()==7){
            findViewById(R.id.points_get_wrap).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.points_get)).setText("获得"+mOrder.getReturnIntegral()+"积分");
        }else{
            findViewById(R.id.points_get_wrap).setVisibility(View.GONE);
        }
        // Coupon row: money 20 with use condition 200 reads "-￥20(满200减20券)".
        if(mOrder.getCouponData()!=null){
            findViewById(R.id.card_wrap).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.card)).setText("-￥"+mOrder.getCouponData().getMoney()+"(满"+mOrder.getCouponData().getUse_cond()+"减"+mOrder.getCouponData().getMoney()+"券)");
        }else{
            findViewById(R.id.card_wrap).setVisibility(View.GONE);
        }
        // The points-deduction row shows the money value and then the point count, e.g.
        // "-￥5(500积分)".
        if(mOrder.getPay_integral()>0){
            findViewById(R.id.points_wrap).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.points)).setText("-￥"+mOrder.getPay_integral_money()+"("+mOrder.getPay_integral()+"积分)");
        }else{
            findViewById(R.id.points_wrap).setVisibility(View.GONE);
        }
        // The buyback-deposit row is shown only for a positive deposit.
        if(mOrder.getBuyback_deposit()>0){
            findViewById(R.id.b_wrap).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.b_txt)).setText("￥"+mOrder.getBuyback_deposit());
        }else{
            findViewById(R.id.b_wrap).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with request code 209 are handled. Their "express" extra becomes
        // mExpress, and the hint is replaced by the courier's logo and name.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 209:
                    mExpress = (Express) data.getSerializableExtra("express");
                    // A null extra leaves mExpress null and the views unchanged, so onSave still
                    // asks for a courier.
                    if (mExpress != null) {
                        expressHint.setVisibility(View.GONE);
                        expressWrap.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(mExpress.getShipping_logo()).apply(new RequestOptions().centerCrop()).into(expressPic);
                        expressTxt.setText(mExpress.getShipping_name());
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
