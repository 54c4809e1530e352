/*
 * Shows the points-mall screen: a flow list of gift items below a header with the user's VIP
 * level, growth points, a level progress bar and point-earning rules. Each JSON list item passes
 * through addToList into mLists, which ListGiftNewAdapter renders. After every parse,
 * onParseJsonData rebuilds the header by asking PointsUtils.GiftHelper for info. The success
 * callback then fills user, rules and RuleUrl and draws the header through iniLineView and
 * iniVipLevel. Those two helpers read the fields the callback has just set, so they only run after
 * it.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.adapter.ListGiftNewAdapter;
import com.selroza.wenwan.list.BaseFlowListFragment;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.Gift;
import com.selroza.wenwan.model.IndexGrid;
import com.selroza.wenwan.model.PointRule;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.PointsUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XFlowListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointsNewFragment extends BaseFlowListFragment{

    /**
     * Parsed from the header response's "user" object. iniLineView dereferences it and its level
     * data, so that method is only called once both are known to be non-null.
     */
    private User user;

    /**
     * Cleared and refilled on each header load, then drawn one row per rule by iniVipLevel.
     */
    private ArrayList<PointRule> rules = new ArrayList<>();
    private ArrayList<Gift> gifts = new ArrayList<>();
    /**
     * Read with optString, so a missing "RuleUrl" key yields an empty string and a tap on the rule
     * link does nothing.
     */
    String RuleUrl;

    @Override
    public void addToList(Object object){
        // The cast throws ClassCastException for anything but a JSONObject. An item whose Article
        // or IndexGrid conversion returns null is skipped, so no null entry is added to mLists.
        JSONObject jsonObject = (JSONObject) object;
        Article article = ListArticleAdapter.getArticleSimpleFromJsonObject(jsonObject);
        IndexGrid indexGrid = null;
        if (article != null) {
            indexGrid = IndexGrid.valueOf(article);
        }
        if (indexGrid != null) {
            mLists.add(indexGrid);
        }
    }

    @Override
    public void iniAdapter() {
        // mLists goes through a raw List cast so the adapter accepts it whatever its declared
        // element type.
        mAdapter = new ListGiftNewAdapter(mContext, (List) mLists);
    }

    @Override
    public void afterIniPage() {
    }

    @Override
    public void iniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_points_new, container, false);
        mLoadableContainer = (LoadableContainer) mView.findViewById(R.id.loadableContainer);
        mListView = (XFlowListView) mView.findViewById(R.id.list);
        showListHeader = true;
        headerViewId = R.layout.view_empty;
        // The two %s slots are the token and page query values, in that order.
        mUrl = "https://data.shop.example/app/conlist.php?action=conlist&integral=1&ver=android_4.3&token=%s&page=%s";

        TextView titleTitle = (TextView) mView.findViewById(R.id.title_title);
        titleTitle.setText("积分商城");
        TextView titleEdit = (TextView) mView.findViewById(R.id.title_edit);
        mView.findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });

        titleEdit.setText("兑换明细");
        titleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the exchange history for the user held by mApp (getUser_2), not the user
                // field parsed for the header.
                IntentUtils.intentToMyBill(mContext, mApp.getUser_2().getId(), mApp.getUser_2().getUsername());
            }
        });
    }

    @Override
    public void afterIniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    }

    @Override
    public void onParseJsonData(Boolean add) {
        // Runs on every parse, whether or not a page was appended, so the header is fetched and
        // redrawn with each load.
        addHeaderView();
    }

    public void addHeaderView(){
        // Without a header container there is nowhere to draw, so no info request is made.
        if (mHeaderView == null) {
            return;
        }
        // Of the four callbacks, only error and the JSONObject success do anything; the String and
        // Gift variants are left empty.
        PointsUtils.GiftHelper.getInfo(mContext, new PointsUtils.CallBack() {
            @Override
            public void success(String msg) {

            }

            @Override
            public void success(Gift gift) {

            }

            @Override
            public void error(String error) {
                // A failed info request puts the container into its failure state with the
                // returned message.
                mLoadableContainer.showFailed(error);
            }

            @Override
            public void success(JSONObject jsonObject) {
                try {
                    // Old header content is removed first so repeated loads replace it instead of
                    // stacking copies. If anything below throws, the header stays empty because
                    // the catch only logs.
                    mHeaderView.removeAllViews();
                    View v = LayoutInflater.from(mContext).inflate(R.layout.view_points_header, null);
                    ImageView ic_points_levelup = (ImageView) v.findViewById(R.id.lv_icon);
                    TextView tv_my_points = (TextView) v.findViewById(R.id.lv_points);
                    final ViewGroup vh_state_line = (ViewGroup) v.findViewById(R.id.lv_state_bar);
                    final TextView tv_lv_desc = (TextView) v.findViewById(R.id.lv_desc);
                    final ViewGroup vh_vip_rule = (ViewGroup) v.findViewById(R.id.rule_wrap);
                    TextView tv_points = (TextView) v.findViewById(R.id.title_points);

                    //初始化数据
                    user = User.parseJson(null, 0, jsonObject.optJSONObject("user"));

                    //规则
                    JSONArray temp = jsonObject.optJSONArray("integralStandard");
                    // rules is cleared here; gifts is a field and is never cleared here, so each
                    // reload appends to what earlier loads added.
                    rules.clear();
                    // Entries that PointRule cannot parse come back null and are left out, so
                    // rules may end up shorter than the JSON array.
                    if (temp != null && temp.length() > 0) {
                        for (int i = 0; i < temp.length(); i++) {
                            PointRule rule = PointRule.getPointRuleFromJSONObject(temp.getJSONObject(i));
                            if (rule != null) {
                                rules.add(rule);
                            }
                        }
                    }

                    //礼品
                    temp = jsonObject.optJSONArray("giftList");
                    if (temp != null && temp.length() > 0) {
                        for (int i = 0; i < temp.length(); i++) {
                            Gift gift = Gift.getGiftFromJSONObject(temp.getJSONObject(i));
                            if (gift != null) {
                                gifts.add(gift);
                            }
                        }
                    }
                    RuleUrl = jsonObject.optString("RuleUrl");

                    //数据加载结束之后
                    if (user != null) {
                        User.LevelData levelData = user.getLevelData();
                        if (levelData != null) {
                            //设置 lv_icon levelicon
                            Glide.with(mContext)
                                    .load(levelData.getArming())
                                    .apply(new RequestOptions().centerCrop())
                                    .into(ic_points_levelup);
                            //设置 lv_desc
                            if (user.getVip_level() < 15) {
                                // Points still needed for the next level. For example, maxGrowth
                                // 500 and growth 320 at V3 give "还差180分升级到V4". At V15 and above
                                // the text is left as laid out.
                                int left = levelData.getMaxGrowth() - user.getGrowth_value();
                                tv_lv_desc.setText("还差" + left + "分升级到V" + (user.getVip_level() + 1) + ",更多会员福利在等你哦~");
                            }

                            // Only reached with non-null level data, which iniLineView reads for
                            // its progress calculation.
                            iniLineView(vh_state_line);
                        }
                        //设置我的成长积分
                        tv_my_points.setText("成长积分: " + user.getGrowth_value());

                        //设置可使用积分
                        tv_points.setText("(可使用积分" + user.getIntegral() + "分)");
                    }

                    // Drawn even when user is null, since it only needs rules.
                    iniVipLevel(vh_vip_rule);

                    //积分规则
                    View view = v.findViewById(R.id.lv_rule);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!StringUtils.isEmpty(RuleUrl)) {
                                IntentUtils.intentToWebView(mContext, RuleUrl, "积分规则");
                            }
                        }
                    });

                    //最终
                    mHeaderView.addView(v);
                } catch (Exception e) {
                    // Any JSON or view failure is only logged, and no failure state is shown,
                    // unlike in the error callback.
                    UiUtils.logDebug(e.getMessage());
                }
            }
        });
    }

    //用户状态栏
    private void iniLineView(ViewGroup vh_state_line) {
        User.LevelData data = user.getLevelData();
        vh_state_line.removeAllViews();
        int perfect_level = 0;
        int start = 0;
        // Picks a six-cell window of levels. Above V10 it is fixed at V10–V15. From V1 to V10 it
        // runs from one below to four above the current level, so V3 shows V2–V7. V0 or lower
        // shows V0–V5. The six cells match the divide by 6 in the width calculation below.
        if (user.getVip_level() > 10) {
            perfect_level = 15;
            start = 10;
        } else {
            if (user.getVip_level() >= 1) {
                perfect_level = user.getVip_level() + 4;
                start = user.getVip_level() - 1;
            } else {
                perfect_level = 5;
                start = 0;
            }
        }
        for (int i = start; i <= perfect_level; i++) {
            ViewGroup viewGroup = (ViewGroup) mContext.getLayoutInflater().inflate(R.layout.item_points_state_line, null);
            ViewGroup ln_line_wrap = (ViewGroup) viewGroup.findViewWithTag("linewrap");
            viewGroup.findViewWithTag("lineb");
            View ln_line_a = viewGroup.findViewWithTag("linea");
            ImageView iv_ic_point_no = (ImageView) viewGroup.findViewWithTag("no");
            // The row was inflated without a parent, so it has no layout params until added.
            // Adding it first gives it LinearLayout params whose weight can then be set to split
            // the bar evenly; the cast needs vh_state_line to be a LinearLayout.
            vh_state_line.addView(viewGroup);
            ((LinearLayout.LayoutParams) viewGroup.getLayoutParams()).weight = 1;
            // V15 is the top of the scale, so its cell's connecting track is hidden.
            if (i == perfect_level && i == 15) {
                ln_line_wrap.setVisibility(View.INVISIBLE);
            }
            //设置状态图标
            String resPicture = i <= user.getVip_level() ? "ic_points_no_v" + i + "_a" : "ic_points_no_v" + i + "_b";
            // Icons are looked up by name: reached levels use the "_a" drawable and later ones
            // "_b". At V3, cell 2 loads ic_points_no_v2_a and cell 5 loads ic_points_no_v5_b.
            int drawable_id = getResources().getIdentifier(resPicture, "drawable", "com.selroza.wenwan");
            iv_ic_point_no.setImageDrawable(getResources().getDrawable(drawable_id));

            // Only the current level's cell shows partial progress, and not when it is the last
            // cell of the window.
            if (i == user.getVip_level() && i != perfect_level) {//如果是当前users的level，计算进度
                // Track length per cell: a sixth of the screen width less a 20 margin, minus 24,
                // with both amounts converted by ViewUtils.getRealLength.
                int single_len = (ViewUtils.getScreenWidth(mContext) - ViewUtils.getRealLength(mContext, 20)) / 6 - ViewUtils.getRealLength(mContext, 24);
                float all_len = single_len;

                int per = data.getMaxGrowth() - data.getMinGrowth();
                // This equals growth minus minGrowth. With min 200, max 500 and growth 320, per is
                // 300 and left is 120, so the filled line is 0.4 of all_len.
                int left = per - (data.getMaxGrowth() - user.getGrowth_value());

                float fin_len = (float) left / per * all_len;
                // Growth outside the level's range gives a fraction below 0 or above 1, and the
                // line is hidden. A per of 0 gives an infinite or NaN length, which also fails
                // this check.
                if (fin_len >= 0 && fin_len <= all_len) {
                    ln_line_a.getLayoutParams().width = (int) fin_len;
                } else {
                    ln_line_a.setVisibility(View.INVISIBLE);
                }
            }
            // Levels not yet reached show no filled track.
            if (i > user.getVip_level()) {
                ln_line_a.setVisibility(View.INVISIBLE);
            }
        }
    }

    //用户状态栏下面的规则列表
    private void iniVipLevel(ViewGroup vh_vip_rule) {
        vh_vip_rule.removeAllViews();
        for (int i = 0; i < rules.size(); i++) {
            ViewGroup viewGroup = (ViewGroup) mContext.getLayoutInflater().inflate(R.layout.item_points_rule, null);
            // The icon is taken as the row's first child, while the texts are found by their
            // "title" and "point" tags, so item_points_rule must keep that structure.
            ImageView iv_point_icon = (ImageView) viewGroup.getChildAt(0);
            TextView tv_point_icon = (TextView) viewGroup.findViewWithTag("title");
            TextView tv_point_num = (TextView) viewGroup.findViewWithTag("point");

            PointRule rule = rules.get(i);
            vh_vip_rule.addView(viewGroup);

            Glide.with(mContext)
                    .load(rule.getIcon())
                    .apply(new RequestOptions().centerCrop())
                    .into(iv_point_icon);
            tv_point_icon.setText(rule.getName());
            // A rule worth 5 points reads "+5分".
            tv_point_num.setText("+" + rule.getIntegral() + "分");
        }
    }

}
