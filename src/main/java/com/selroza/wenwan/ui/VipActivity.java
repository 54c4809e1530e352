/*
 * Shows the signed-in user's VIP status screen: a header with avatar, name and progress text, a
 * row of coupon cards and a row of products. onCreate injects the views and creates the two lists,
 * then init shows a loading state and asks PointsUtils for the SVIP info. The success callback
 * parses the user, goods, coupons, rule link and description text into fields. Only after that
 * parsing completes does initView lay out the header and call iniProduct and iniCard to build the
 * two horizontal lists. A parsing failure or request error shows the failed state, and tapping it
 * runs init again.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.adapter.ListGetVipCardFixedAdapter;
import com.selroza.wenwan.adapter.ListVipProductFixedAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.Card;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.PointsUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.LoadableContainer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipActivity extends BaseActivity {
    @ViewInject(R.id.avatar_user)
    private CircleImageView userAvatar;
    @ViewInject(R.id.name_user)
    private TextView userName;
    @ViewInject(R.id.vip_desc)
    private TextView vipDesc;
    @ViewInject(R.id.vip_top_bg)
    private ImageView vipWrap;
    @ViewInject(R.id.none_top_bg)
    private ImageView noneWrap;
    @ViewInject(R.id.card_wrap)
    private ViewGroup cardWrap;
    /**
     * Parsed from userData in the success callback; initView reads its level, avatar and nickname,
     * so it must be set before initView runs.
     */
    private Relation user;
    @ViewInject(R.id.card_list)
    private RecyclerView mCardListView;
    @ViewInject(R.id.product_list)
    private RecyclerView mProductListView;
    private ArrayList<Card> cards;
    private ArrayList<Article> products;
    /**
     * Built in the success callback from svipData's differBought and a level label; shown only for
     * members.
     */
    String vipDescStr;
    /**
     * Opened by onRule; it stays null until a response has been parsed.
     */
    String ruleUrl;
    /**
     * The activity itself, cast to Activity where helpers need one.
     */
    private Context mContext = VipActivity.this;
    @ViewInject(R.id.loadableContainer)
    private LoadableContainer mLoadableContainer;

    @OnClick({R.id.vip_back})
    public void onFinish(View v) {
        finish();
    }

    /**
     * The rule page is reachable from the rule header, the member area and the non-member
     * background.
     */
    @OnClick({R.id.vip_rule, R.id.vip_wrap, R.id.none_top_bg})
    public void onRule(View v) {
        IntentUtils.intentToWebView(mContext, ruleUrl, null);
    }

    @OnClick({R.id.vip_detail})
    public void onDetail(View v) {
        IntentUtils.intentToService(mContext, null);
    }


    @OnClick({R.id.product_wrap_more})
    public void onProductMore(View v) {
        IntentUtils.intentToVipProducts(mContext);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        ViewUtils.inject(this);

        // Both lists exist before init so the callback can append to them. They are cleared only
        // when parsing fails, so each successful response adds to them.
        cards = new ArrayList<>();
        products = new ArrayList<>();
        init();
    }

    public void init() {
        mLoadableContainer.showLoading();
        // Each call registers the retry listener again, so a tap on the failed state repeats the
        // whole request.
        mLoadableContainer.setOnLoadableClickListener(new LoadableContainer.OnLoadableClickListener() {
            @Override
            public void onClick() {
                init();
            }
        });
        PointsUtils.GiftHelper.getSvipInfo((Activity) mContext, new PointsUtils.SvipCallBack() {
            @Override
            public void success(JSONObject data) {
                // Parsing runs in a single try, so a failure stops it partway and shows the failed
                // state instead of calling initView.
                try {
                    // If user comes back null, the getSvip_level call further down throws into the
                    // catch below.
                    user = Relation.getUserFromJSONObject(data.optJSONObject("userData"));
                    JSONArray goodsList = data.optJSONArray("goodsList");
                    if (goodsList != null && goodsList.length() > 0) {
                        for (int i = 0; i < goodsList.length(); i++) {
                            // Items the helper returns as null are skipped rather than added.
                            Article product = ListArticleAdapter.getArticleSimpleFromJsonObject(goodsList.getJSONObject(i));
                            if (product != null) {
                                products.add(product);
                            }
                        }
                    }
                    JSONArray couponList = data.optJSONArray("couponList");
                    if (couponList != null && couponList.length() > 0) {
                        for (int i = 0; i < couponList.length(); i++) {
                            Card card = Card.getCardFromJSONObject(couponList.getJSONObject(i));
                            if (card != null) {
                                cards.add(card);
                            }
                        }
                    }
                    // optJSONObject returns null when svipData is absent, so the chained optString
                    // throws and the failure branch runs.
                    ruleUrl = data.optJSONObject("svipData").optString("RuleUrl");
                    // Level 1 gets one label and every other level gets the other.
                    String levelStr = user.getSvip_level() == 1 ? "钻石VIP" : "至尊VIP";
                    vipDescStr = "还差" + data.optJSONObject("svipData").optString("differBought") + "消费积分 升级到" + levelStr;
                } catch (Exception e) {
                    UiUtils.logDebug(e.getMessage());
                    // Clearing both lists means a later retry starts from empty instead of on top
                    // of a partial parse.
                    products.clear();
                    cards.clear();
                    mLoadableContainer.showFailed();
                    return;
                }
                initView();
            }

            @Override
            public void error(String message) {
                mLoadableContainer.showFailed(message);
            }
        });
    }

    public void initView() {
        mLoadableContainer.showContent();
        // Any level above 0 counts as a member and gets the avatar, card area and level
        // background; level 0 or below shows only the non-member background.
        if (user.getSvip_level() > 0) {
            noneWrap.setVisibility(View.GONE);
            vipWrap.setVisibility(View.VISIBLE);
            cardWrap.setVisibility(View.VISIBLE);
            // Card area height is half of the screen width minus a 40-unit margin converted by
            // getRealLength; if the width were 1080 and the margin came to 120, vipH is (1080 -
            // 120) * 0.5 = 480.
            int vipH = (int) ((com.selroza.wenwan.ui.utils.ViewUtils.getScreenWidth((Activity) mContext) - com.selroza.wenwan.ui.utils.ViewUtils.getRealLength((Activity) mContext, 40)) * 0.5f);
            cardWrap.getLayoutParams().height = vipH;
            View headView = findViewById(R.id.vip_rule);
            // The rule header scales 72 by vipH over a base of 330: with vipH 480, 72 * (480 /
            // 330) is about 104.7, cast to 104.
            headView.getLayoutParams().height = (int) (72f * (vipH / 330f));
            Glide.with(mContext).load(user.getAvatar()).apply(new RequestOptions().centerCrop().error(R.drawable.ic_user_avatar)).into(userAvatar);
            userName.setText(user.getNickname());

            vipDesc.setText(vipDescStr);


            // Levels 1 and 2 have their own backgrounds; 3, 4, 5 and any higher value all use the
            // third.
            switch (user.getSvip_level()) {
                case 1:
                    vipWrap.setImageResource(R.drawable.vip_top_bg1);
                    break;
                case 2:
                    vipWrap.setImageResource(R.drawable.vip_top_bg2);
                    break;
                case 3:
                    vipWrap.setImageResource(R.drawable.vip_top_bg3);
                    break;
                case 4:
                    vipWrap.setImageResource(R.drawable.vip_top_bg3);
                    break;
                case 5:
                    vipWrap.setImageResource(R.drawable.vip_top_bg3);
                    break;
                default:
                    vipWrap.setImageResource(R.drawable.vip_top_bg3);
                    break;
            }
        } else {
            vipWrap.setVisibility(View.GONE);
            cardWrap.setVisibility(View.GONE);
            noneWrap.setVisibility(View.VISIBLE);
        }
        // Both list builders run in either branch, after the header is set up.
        iniProduct();
        iniCard();
    }

    private void iniProduct() {
        try {
            // An empty product list hides the section title and the list instead of showing an
            // empty row.
            if (products != null && products.size() > 0) {
                mProductListView.setHasFixedSize(true);
                mProductListView.setNestedScrollingEnabled(false);
                LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                mProductListView.setLayoutManager(manager);
                ListVipProductFixedAdapter adapter = new ListVipProductFixedAdapter(mContext, products);
                mProductListView.setAdapter(adapter);
            } else {
                findViewById(R.id.product_title_wrap).setVisibility(View.GONE);
                mProductListView.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    private void iniCard() {
        try {
            // Unlike products, the card adapter is set even when cards is empty, and no section is
            // hidden.
            mCardListView.setHasFixedSize(true);
            mCardListView.setNestedScrollingEnabled(false);
            LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            mCardListView.setLayoutManager(manager);
            ListGetVipCardFixedAdapter adapter = new ListGetVipCardFixedAdapter(mContext, cards, null);
            mCardListView.setAdapter(adapter);
        } catch (Exception e) {

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
