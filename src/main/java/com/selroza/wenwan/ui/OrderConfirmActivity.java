/*
 * Shows a confirmation screen for one goods item passed in the launching Intent. The buyer picks a
 * delivery address, can apply a coupon, points or a buyback deposit, and then submits the order.
 * onCreate reads the extras and calls init, which fills the views, wires the checkbox listeners
 * and fetches a default address when none is set. init runs again whenever the address changes.
 * Checkbox changes go through iniPrice to recompute the displayed total, while the confirm button
 * passes an address check and, when buyback is ticked, an agreement dialog before submitData sends
 * the order and opens payment.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Address;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.Card;
import com.selroza.wenwan.model.Goods;
import com.selroza.wenwan.model.JsCallback;
import com.selroza.wenwan.model.Order;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;
import com.selroza.wenwan.widget.dialog.AlertDialog;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 确认提交订单页面
 **/
public class OrderConfirmActivity extends BaseActivity {

    @ViewInject(R.id.title_title)
    private TextView mTitleTitle;
    @ViewInject(R.id.bar_txt_hint)
    private TextView barTxtHint;
    @ViewInject(R.id.confirm)
    private TextView btnConfrim;
    @ViewInject(R.id.btn1)
    private TextView btn1;
    @ViewInject(R.id.btn2)
    private TextView btn2;
    @ViewInject(R.id.b_hinttxt)
    private TextView b_hinttxt;

    private Context mContext;
    /**
     * Holds the single goods item taken from the Intent; every method reads index 0, so the list
     * must be non-empty before init, iniPrice or submitData run.
     */
    private ArrayList<Goods> mGoods = new ArrayList<Goods>();
    /**
     * Optional article data from the Intent; when null, the coupon, points and buyback rows are
     * hidden and submitData sends zeros for those values.
     */
    Article mData;//文玩
    private String sellerAvatar;//卖家头像
    private String sellerName;//卖家昵称
    /**
     * Stays 0 when the Intent has no "id" extra, which makes the contact button do nothing.
     */
    private int sellerId;//卖家id

    /**
     * ---- 商品
     */
    @ViewInject(R.id.pic)
    private ImageView orderPic;
    @ViewInject(R.id.title)
    private TextView orderTitle;
    @ViewInject(R.id.price)
    private TextView orderPrice;
    @ViewInject(R.id.count_txt)
    private TextView orderCount;
    @ViewInject(R.id.user)
    private TextView orderUser;
    @ViewInject(R.id.freight)
    private TextView orderFreight;
    @ViewInject(R.id.message)
    private TextView orderMessage;

    /**
     * ---- 收货地址
     */
    @ViewInject(R.id.wrap)
    private ViewGroup addressWrap;
    @ViewInject(R.id.location)
    private TextView addressLocation;
    @ViewInject(R.id.name)
    private TextView addressName;
    @ViewInject(R.id.phone)
    private TextView addressPhone;
    @ViewInject(R.id.empty_address)
    private ViewGroup emptyAddress;
    /**
     * Null until the default-address lookup or an address returned in onActivityResult fills it;
     * onSaveClick will not submit while it is null.
     */
    private Address mAddress;

    /**
     * 返回
     */
    @OnClick(R.id.title_left)
    public void onFinish(View v) {
        // Asks for confirmation before leaving, because finishing the activity drops the
        // unsubmitted order; cancel only hides the dialog.
        final AlertDialog cancelDialog = new AlertDialog(this);
        cancelDialog.builder();
        cancelDialog.setMsg("确定放弃订单吗?");
        cancelDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.hide();
            }
        });
        cancelDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancelDialog.show();
    }

    /**
     * 提交订单
     */
    @OnClick(R.id.confirm)
    public void onSaveClick(View v) {
        // Without an address, the order cannot be saved, so the user is offered the add-address
        // screen instead and submission stops here.
        if (mAddress == null) {
            final AlertDialog cancelDialog = new AlertDialog(this);
            cancelDialog.builder();
            cancelDialog.setMsg("还没有收获地址?");
            cancelDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.hide();
                }
            });
            cancelDialog.setPositiveButton("马上去添加地址", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.intentToAddAddress(mContext);
                }
            });
            cancelDialog.show();
            return;
        }
        // The terms dialog appears only when article data exists, it carries an agreement URL and
        // the buyback box is ticked; in every other case the order is submitted directly.
        if (mData != null
                && mData.getBuybackAgreementUrl() != null
                && b_checkbox.isChecked()) {
            final AlertDialog body = new AlertDialog(this);
            body.builder();
            body.setTitle("保值回购服务条款");
            // Replaces the dialog's own body content with the guarantee layout; the layout params
            // are read only after addView, because a view inflated with a null parent gets its
            // params from addView.
            body.body.removeAllViews();
            ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.view_guarantee_tip, null);
            body.body.addView(view);
            view.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            // Example: on a 2000-pixel-high screen the agreement area becomes 1400 pixels high.
            view.getLayoutParams().height = (int) (ViewUtils.getScreenHeight(this) * .7);

            final WebView webview = (WebView) view.findViewById(R.id.webview);
            WebSettings webSettings = webview.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setAllowFileAccess(true); // 设置可以访问文件
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            // Exposes a JsCallback object to scripts in the agreement page under the global name
            // "JsCallback".
            webview.addJavascriptInterface(new JsCallback(mContext), "JsCallback");
            // 设置支持cookie
            try {
                // Any exception from the user-agent or cookie setup is swallowed, so the dialog
                // still opens with default settings.
                webSettings.setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X)(wwsjApp) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1");
                CookieManager.getInstance().setAcceptCookie(true);
                // setAcceptThirdPartyCookies and setMixedContentMode exist only from API 21, hence
                // the version check.
                if (Build.VERSION.SDK_INT >= 21) {
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
            } catch (Exception e) {
            }
            // Every link the page tries to open reloads the agreement URL instead, and returning
            // true stops the WebView from following the original link.
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                    view.loadUrl(mData.getBuybackAgreementUrl());
                    return true;
                }
            });
            webview.loadUrl(mData.getBuybackAgreementUrl());


            // Agreeing closes the dialog and submits with buyback still ticked, so the deposit
            // goes into the order.
            body.setPositiveButton("同意", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    body.hide();
                    submitData();
                }
            });
            body.setNegativeButton("不同意", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    body.hide();
                    // Unticking b_checkbox fires its listener from init, which recolours the hint
                    // and recomputes the total without the deposit.
                    b_checkbox.setChecked(false);
                    b_hint_checkbox.setChecked(false);
                    new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, "您已放弃保值回购",
                            true);
                }
            });
            body.show();
        } else {
            submitData();
        }
    }

    /**
     * 提交订单数据
     */
    private void submitData() {
        // The loading dialog is kept in a local so the callbacks can hide it when the save ends.
        final TipDialog TipDialog = new TipDialog((Activity) mContext).show(R.drawable.rotate_loading_white,
                "正在提交", false);
        int buyback_deposit = 0;//保值回购需要物品的金额
        int isBuyback = 0;//是否选择保值回购,0没有选,1选了
        int PointsInteger = 0;//抵用积分
        int CouponGotId = 0;//卡卷id
        // Without article data, all four values stay 0 and the goods item is sent unchanged.
        if (mData != null) {
            if (b_checkbox.isChecked()) {
                // The deposit comes from the goods item, not from the article, and is 0 whenever
                // buyback is unticked.
                buyback_deposit = mGoods.get(0).getBuyback_deposit();
            }
            isBuyback = b_checkbox.isChecked() ? 1 : 0;
            // Uses the points figure computed in init, which is already capped at the user's
            // balance.
            PointsInteger = points_checkbox.isChecked() ? showPoints : 0;
            // Only the first coupon in the article's list is ever applied.
            CouponGotId = card_checkbox.isChecked() ? mData.getGetCoupon().get(0).getCouponGotId() : 0;


            UiUtils.logDebug("buyback_deposit" + buyback_deposit);
            // Writes the chosen deposit and flag back onto the goods item, so the list passed to
            // save carries them as well as the separate arguments.
            mGoods.get(0).setBuyback_deposit(buyback_deposit);
            mGoods.get(0).setIsBuyback(isBuyback);
        }
        ExecuteHelper.OrderHelper.save((Activity) mContext, mAddress, mGoods, isBuyback,
                buyback_deposit, PointsInteger, CouponGotId, orderMessage.getText().toString(),
                new ExecuteHelper.OrderExecuteCallBack() {
                    @Override
                    public void success(String s) {

                    }

                    @Override
                    public void error(String msg) {
                        TipDialog.hide();
                        new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, msg, true);
                    }

                    @Override
                    public void success(ArrayList<Order> orders) {
                        TipDialog.hide();
                        IntentUtils.intentOrderPay(mContext, orders);
                        finish();
                    }

                    @Override
                    public void success(Order order) {

                    }
                });
    }

    /**
     * 添加收货地址
     */
    @OnClick(R.id.empty_address)
    public void onAddressEmptyClick(View v) {
        IntentUtils.intentToAddAddress(mContext);
    }

    /**
     * 跳到地址管理列表
     */
    @OnClick(R.id.wrap)
    public void onAddressClick(View v) {
        IntentUtils.intentToSelectAddress(mContext);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        com.lidroid.xutils.ViewUtils.inject(this);
        mContext = this;
        Goods goods = (Goods) getIntent().getSerializableExtra("goods");
        mData = (Article) getIntent().getSerializableExtra("Article");
        sellerId = getIntent().getIntExtra("id", 0);
        sellerName = getIntent().getStringExtra("nickname");
        sellerAvatar= getIntent().getStringExtra("avatar");
        if (goods != null) {
            mGoods.add(goods);
            init();
        } else {
            new TipDialog(this).show(R.drawable.ic_alert_white, "获取订单信息错误", true, new TipDialog.DialogHideCallback() {
                @Override
                public void onHide() {
                    OrderConfirmActivity.this.finish();
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 91 and 92 are handled the same way: a non-null "address" extra replaces
        // the current address and init redraws the screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 91:
                    Bundle extras = data.getExtras();
                    Address mAddress1 = (Address) extras.getSerializable("address");
                    if (mAddress1 != null) {
                        mAddress = mAddress1;
                        init();
                    }
                    break;
                case 92:
                    Bundle extras1 = data.getExtras();
                    Address mAddress2 = (Address) extras1.getSerializable("address");
                    if (mAddress2 != null) {
                        mAddress = mAddress2;
                        init();
                    }
                    break;
            }
        }
    }

    /**
     * 根据积分抵值计算
     */
    private void iniPrice() {
        // Example: price 100, shipping 10, points worth 3, a 5 coupon and a 20 deposit give 100 +
        // 10 - 3 - 5 + 20 = 122.
        float price = mGoods.get(0).getGoods_price() + mGoods.get(0).getShipping_fee();
        if (points_checkbox.isChecked()) {
            price = price - showMoney;
        }
        if (mData != null) {
            //如果卡卷选择
            if (card_checkbox.isChecked()) {
                Card card = mData.getGetCoupon().get(0);
                price = price - card.getMoney();
            }
            if (b_checkbox.isChecked()) {
                // The deposit added here comes from the article, while submitData reads it from
                // the goods item.
                price = price + mData.getBuyback_deposit();
            }
        }

        // The float total is shown as is, so 122 prints as "122.0".
        barTxtHint.setText("合计：￥" + price);
    }

    //显示积分
    int showPoints;
    //折算价格
    float showMoney;
    @ViewInject(R.id.card_checkbox)
    private CheckBox card_checkbox;
    @ViewInject(R.id.points_checkbox)
    private CheckBox points_checkbox;
    @ViewInject(R.id.b_checkbox)
    private CheckBox b_checkbox;
    @ViewInject(R.id.b_hint_checkbox)
    private CheckBox b_hint_checkbox;
    /**
     * Ensures the article's buyback default is applied to the checkbox only on the first init, so
     * later redraws after an address change keep the user's choice.
     */
    private boolean buybackDefaultApplied;

    public void init() {
        mTitleTitle.setText(getString(R.string.order_confirm_title));
        btn1.setVisibility(View.VISIBLE);
        btn1.setText("联系客服");
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact button does nothing unless a seller id, nickname and avatar all came
                // in the Intent.
                if (sellerId == 0||sellerName==null||sellerAvatar==null) {
                    return;
                }
                mGoods.get(0).setSeller_name(sellerName);
                IntentUtils.intentToMessagePage(mContext,mGoods.get(0), sellerId, sellerName, sellerAvatar);

            }
        });
        btn2.setVisibility(View.GONE);
        barTxtHint.setVisibility(View.VISIBLE);
        //是否选择保值回购
        if (mData != null && !buybackDefaultApplied) {
            buybackDefaultApplied = true;
            if (mData.getIsBuyback() > 0) {
                b_checkbox.setChecked(true);
            } else {
                b_checkbox.setChecked(false);
            }
        }
        // On the first call, the total is computed from the checkbox states before their listeners
        // are wired below.
        iniPrice();
        btnConfrim.setText("确认订单");
        RequestOptions options = new RequestOptions().centerCrop().placeholder(
                R.drawable.ic_loading_default);
        Glide.with(mContext).load(mGoods.get(0).getGoods_litpic()).apply(options).into(orderPic);
        orderTitle.setText(mGoods.get(0).getGoods_name());
        orderPrice.setText("￥" + mGoods.get(0).getGoods_price());
        orderFreight.setText("运费:" + (mGoods.get(0).getShipping_fee() == 0 ? "包邮" : "￥" + mGoods.get(0).getShipping_fee()));
        orderUser.setText("卖家:" + mGoods.get(0).getSeller_name());
        // The quantity is fixed at one, matching the single goods item.
        orderCount.setText("1");

        // Shows either the address card or the empty-address prompt, never both.
        if (mAddress != null) {
            addressWrap.setVisibility(View.VISIBLE);
            addressLocation.setText(mAddress.getProvince() + mAddress.getCity() + mAddress.getAddress());
            addressName.setText(mAddress.getConsignee());
            addressPhone.setText(mAddress.getTel());
            emptyAddress.setVisibility(View.GONE);
        } else {
            addressWrap.setVisibility(View.GONE);
            emptyAddress.setVisibility(View.VISIBLE);
        }

        /**
         * 获取默认收货地址
         */
        if (mAddress == null) {
            // Runs only while no address is set; a non-null result triggers another init that
            // shows it and skips this lookup.
            ExecuteHelper.AddressHelper.getDefault(this, new ExecuteHelper.AddressExecuteCallBack() {
                 @Override
                 public void success(String s) {

                 }

                 @Override
                 public void error(String msg) {

                 }

                 @Override
                 public void success(Address address) {
                     mAddress = address;
                     init();
                 }

                 @Override
                 public void success(JSONArray jsonArray) {

                 }
             });
        }
        // Final so the checkbox listeners below can capture the coupon.
        final Card card;
        if (mData != null) {
            // Looks up the checkboxes again by the same ids that the injected fields use.
            card_checkbox = (CheckBox) findViewById(R.id.card_checkbox);
            points_checkbox = (CheckBox) findViewById(R.id.points_checkbox);
            b_checkbox = (CheckBox) findViewById(R.id.b_checkbox);
            b_hint_checkbox = (CheckBox) findViewById(R.id.b_hint_checkbox);
            if (mData.getGetCoupon() != null && mData.getGetCoupon().size() > 0) {
                findViewById(R.id.card_wrap).setVisibility(View.VISIBLE);
                card = mData.getGetCoupon().get(0);
                TextView card_hints = ((TextView) findViewById(R.id.card_hints));
                card_hints.setText("满" + card.getUse_cond() + "减" + card.getMoney() + "券");
                // When the coupon cannot be combined with points (union_integral is 0), ticking
                // the coupon unticks points, and the points listener does the same the other way;
                // both then recompute the total.
                card_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        //如果优惠卷没有积分时积分按钮变化
                        if (card.getUnion_integral() == 0 && isChecked) {
                            points_checkbox.setChecked(false);
                        }
                        iniPrice();
                    }
                });
                points_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        //如果优惠卷没有积分时积分按钮变化
                        if (card.getUnion_integral() == 0 && isChecked) {
                            card_checkbox.setChecked(false);
                        }
                        iniPrice();
                    }
                });
            } else {
                findViewById(R.id.card_wrap).setVisibility(View.GONE);
            }
            // The points row is offered only when the article has a positive points rate and the
            // user holds at least 100 points.
            if (mData.getIntegralRate() > 0 && mApp.getUser_2().getIntegral() >= 100) {
                findViewById(R.id.points_wrap).setVisibility(View.VISIBLE);
                // Example: price "50" at rate 0.1 gives 50 × 0.1 × 100 = 500 points; with a
                // balance of 300, it is capped to 300.
                showPoints = (int) (Float.valueOf(mData.getPrice()) * mData.getIntegralRate() * 100);
                //如果折算积分大于现有积分,就等于现有积分
                if (showPoints > mApp.getUser_2().getIntegral()) {
                    showPoints = mApp.getUser_2().getIntegral();
                }
                // Each point is worth 0.01, so 300 points become 3.0; the next line rounds to two
                // decimals, for example 333 points give 3.33.
                showMoney = (float) showPoints * (float) 0.01;
                showMoney = (float) (Math.round(showMoney * 100)) / 100;
                TextView card_hints = ((TextView) findViewById(R.id.points_hints));
                card_hints.setText("你有" + showPoints + "积分可减" + showMoney + "元");
            } else {
                findViewById(R.id.points_wrap).setVisibility(View.GONE);
            }
            if (mData.getIsBuyback() > 0) {
                findViewById(R.id.b_wrap).setVisibility(View.VISIBLE);
                // A deposit of 0 shows just the label; otherwise the required amount is appended.
                if (mData.getBuyback_deposit() == 0) {
                    ((TextView) findViewById(R.id.b_txt)).setText("保值回购");
                } else {
                    ((TextView) findViewById(R.id.b_txt)).setText("保值回购(需要" + mData.getBuyback_deposit() + "元)");
                }

                b_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The hint text is darkened while buyback is ticked and lightened when it
                        // is not, and the total is recomputed.
                        b_hinttxt.setTextColor(mContext.getResources().getColor(isChecked ? R.color.txt_color : R.color.txt_light));
                        iniPrice();
                    }
                });
                b_hinttxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // Underlines the hint so it reads as a link.
                b_hinttxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            } else {
                findViewById(R.id.b_wrap).setVisibility(View.GONE);
            }
        } else {
            //没有文玩信息时不显示积分、优惠卷和保值回购
            findViewById(R.id.points_wrap).setVisibility(View.GONE);
            // Without article data, the points, coupon and buyback rows are all hidden, which
            // keeps those boxes out of the user's reach.
            findViewById(R.id.card_wrap).setVisibility(View.GONE);
            findViewById(R.id.b_wrap).setVisibility(View.GONE);
        }
    }
}
