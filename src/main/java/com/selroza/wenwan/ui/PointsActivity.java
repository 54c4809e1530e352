/*
 * Shows the points mall: the user's growth points and VIP level progress, the ways to earn points,
 * and a two-column grid of gifts. init shows the loading state and asks
 * PointsUtils.GiftHelper.getInfo for one JSON object. Its success callback parses the user, rules
 * and gifts into fields, then calls initView, which renders the header, level line, rules and
 * gifts in that order. On failure the message is shown, and a tap on the container reruns init.
 * The title buttons and the rule link open other screens through IntentUtils.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.GiftAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Gift;
import com.selroza.wenwan.model.PointRule;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.PointsUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.widget.LoadableContainer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointsActivity extends BaseActivity{

	private Context mContext;
	@ViewInject(R.id.title_title)
	private TextView title;
	@ViewInject(R.id.title_edit)
	private TextView titleEdit;

	@ViewInject(R.id.lv_points)
	private TextView points;
	@ViewInject(R.id.title_points)
	private TextView titlePoints;

	@ViewInject(R.id.lv_icon)
	private ImageView icon;
	@ViewInject(R.id.lv_desc)
	private TextView desc;

	@ViewInject(R.id.lv_state_bar)
	private ViewGroup lvWrap;
	@ViewInject(R.id.rule_wrap)
	private ViewGroup ruleWrap;

	@ViewInject(R.id.product_list)
	private RecyclerView mproductListView;
	private GridLayoutManager mProductLayout;
	private GiftAdapter mProductAdapter;

	@ViewInject(R.id.loadableContainer)
	private LoadableContainer mLoadableContainer;

	private User user;
	/**
	 * Link for the points-rule page, taken from the response's "RuleUrl". onRule does nothing
	 * while it is empty.
	 */
	String RuleUrl;

	/**
	 * Filled by the load callback and only appended to, never cleared, so each successful load
	 * adds to the earlier entries.
	 */
	private ArrayList<PointRule> rules=new ArrayList<>();
	private ArrayList<Gift> gifts=new ArrayList<>();

	@OnClick(R.id.bar_back)
	public void onFinish(View view){
		finish();
	}

	@OnClick(R.id.lv_rule)
	public void onRule(View view){
		if(!StringUtils.isEmpty(RuleUrl)){
			IntentUtils.intentToWebView(mContext,RuleUrl,"积分规则");
		}
	}

	@OnClick(R.id.title_more)
	public void onMore(View view){
		IntentUtils.intentToMoreGift(mContext);
	}
	@OnClick(R.id.title_edit)
	public void onDetail(View view){
		IntentUtils.intentToGiftOrder(mContext);
	}
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_points);
		ViewUtils.inject(this);
		mContext=this;
		init();
	}

	public void init(){
		title.setText("积分商城");
		titleEdit.setText("兑换明细");
		mLoadableContainer.showLoading();
		mLoadableContainer.setOnLoadableClickListener(new LoadableContainer.OnLoadableClickListener() {
			@Override
			public void onClick() {
				init();
			}
		});

		PointsUtils.GiftHelper.getInfo((Activity) mContext, new PointsUtils.CallBack() {
			@Override
			public void success(Gift data) {

			}

			@Override
			public void success(JSONObject result) {
				// Null entries from the parsers are skipped. A parse exception stops parsing at
				// that point, but initView still runs with whatever was collected.
				try {
					user=User.parseJson(null,0,result.optJSONObject("user"));
					JSONArray point_arr=result.optJSONArray("integralStandard");
					if(point_arr!=null && point_arr.length()>0){
						for(int i=0;i<point_arr.length();i++){
							PointRule pointRule=PointRule.getPointRuleFromJSONObject(point_arr.getJSONObject(i));
							if(pointRule!=null){
								rules.add(pointRule);
							}
						}
					}

					JSONArray gift_arr=result.optJSONArray("giftList");
					if(gift_arr!=null && gift_arr.length()>0){
						for(int i=0;i<gift_arr.length();i++){
							Gift gift=Gift.getGiftFromJSONObject(gift_arr.getJSONObject(i));
							if(gift!=null){
								gifts.add(gift);
							}
						}
					}
					RuleUrl=result.optString("RuleUrl");
                }catch (Exception e){}
				initView();
			}

			@Override
			public void success(String result) {

			}

			@Override
			public void error(String msg) {
				mLoadableContainer.showFailed(msg);
			}
		});
	}

	public void initView(){
		mLoadableContainer.showContent();
		if(user!=null){
			User.LevelData levelData=user.getLevelData();
			if(levelData!=null){
				Glide.with(mContext).load(levelData.getArming()).apply(new RequestOptions().centerCrop()).into(icon);
				// Below level 15 the hint says how far the next level is: maxGrowth 300 and growth
				// 200 at V3 reads "还差100分升级到V4…". At 15 or above the text is left as it was.
				if(user.getVip_level()<15){
					desc.setText("还差"+(levelData.getMaxGrowth()-user.getGrowth_value())+"分升级到V"+(user.getVip_level()+1)+",更多会员福利在等你哦~");
				}
				iniLineView();
			}
			points.setText("成长积分: "+user.getGrowth_value());
			titlePoints.setText("(可使用积分"+user.getIntegral()+"分)");
		}
		iniVipLevel();
		iniProduct();
	}

	/**
	 * Draws six level nodes, since every branch makes end minus start equal 5. Level 12 gives
	 * V10–V15, level 3 gives V2–V7, and level 0 gives V0–V5. Existing views are removed first so
	 * repeated calls don't stack.
	 */
	private void iniLineView(){
		User.LevelData levelData=user.getLevelData();
		lvWrap.removeAllViews();
		int start,end;
		if(user.getVip_level()>10){
			start=10;
			end=15;
		}else
		if(user.getVip_level()>=1){
			start=user.getVip_level()-1;
			end=user.getVip_level()+4;
		}else{
			start=0;
			end=5;
		}
		for(int i=start; i<=end; i++){
			ViewGroup viewGroup=(ViewGroup)getLayoutInflater().inflate(R.layout.item_points_state_line, null);
			ViewGroup lineWrap=(ViewGroup)viewGroup.findViewWithTag("linewrap");
			View lineb=(View) viewGroup.findViewWithTag("lineb");
			View linea=(View) viewGroup.findViewWithTag("linea");
			ImageView no=(ImageView)viewGroup.findViewWithTag("no");
			lvWrap.addView(viewGroup);
			((LinearLayout.LayoutParams)viewGroup.getLayoutParams()).weight=1;
			// On the V15 node the trailing connector is hidden, since no level follows.
			if(i==end && i==15){
				lineWrap.setVisibility(View.INVISIBLE);
			}
			// Reached levels use the "_a" drawable and later ones use "_b", each looked up by name
			// in the app package.
			if(i<=user.getVip_level()){
				String resId="ic_points_no_v"+i+"_a";
				int resIdDraw=getResources().getIdentifier(resId, "drawable", "com.selroza.wenwan");
				no.setImageDrawable(this.getResources().getDrawable(resIdDraw));
			}else{
				String resId="ic_points_no_v"+i+"_b";
				int resIdDraw=getResources().getIdentifier(resId, "drawable", "com.selroza.wenwan");
				no.setImageDrawable(this.getResources().getDrawable(resIdDraw));
			}
			// Only the current level's segment gets a partial line, and not when it is the last
			// node. The segment width is (screen minus 20 units) divided by 6, minus 24 units, and
			// it is scaled by (growth − min) / (max − min). With min 100, max 300 and growth 200,
			// the line fills half. A result outside 0 to width hides the line.
			if(i==user.getVip_level() && i!=end){
				// progress line length within the current level segment
				int allWidth=com.selroza.wenwan.ui.utils.ViewUtils.getScreenWidth((Activity)mContext)-com.selroza.wenwan.ui.utils.ViewUtils.getRealLength((Activity)mContext,20);
				allWidth=allWidth/(1+end-start)-com.selroza.wenwan.ui.utils.ViewUtils.getRealLength((Activity)mContext,24);
				int len=levelData.getMaxGrowth()-levelData.getMinGrowth();
				len=len-(levelData.getMaxGrowth()-user.getGrowth_value());
				float tLen=allWidth*((float)len/(float)(levelData.getMaxGrowth()-levelData.getMinGrowth()));
				if (tLen>=0 && tLen<=allWidth){
					linea.getLayoutParams().width=(int)(tLen);
				}else{
					linea.setVisibility(View.INVISIBLE);
				}
			}
			// Segments after the current level show no progress line.
			if(i>user.getVip_level()){
				linea.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Builds one row per rule, showing its icon, its name and the reward as "+N分".
	 */
	private void iniVipLevel(){
		ruleWrap.removeAllViews();
		for(int i=0; i<rules.size(); i++){
			ViewGroup viewGroup=(ViewGroup)getLayoutInflater().inflate(R.layout.item_points_rule, null);
			ImageView icon=(ImageView) viewGroup.getChildAt(0);
			TextView point=(TextView)viewGroup.findViewWithTag("title");
			TextView desc=(TextView)viewGroup.findViewWithTag("point");
			PointRule pointRule=rules.get(i);
			ruleWrap.addView(viewGroup);
			Glide.with(mContext).load(pointRule.getIcon()).apply(new RequestOptions().centerCrop()).into(icon);
			point.setText(pointRule.getName());
			desc.setText("+"+pointRule.getIntegral()+"分");
		}
	}


	/**
	 * The grid's height is set to the number of rows times (half the screen width plus 60 units).
	 * For example, 5 gifts give 3 rows and no gifts give height 0. Any exception here is ignored.
	 */
	private void iniProduct(){
		try{
			mproductListView.setHasFixedSize(true);
			mproductListView.setNestedScrollingEnabled(false);
			mProductLayout = new GridLayoutManager(mContext,2);
			mproductListView.setLayoutManager(mProductLayout);
			mProductAdapter=new GiftAdapter(mContext,gifts);
			mProductAdapter.setOnItemClickLitener(new GiftAdapter.OnItemClickLitener() {
				@Override
				public void onItemClick(View view, int position) {
					// position indexes the same gifts list that was handed to the adapter.
					Gift gift=gifts.get(position);
					IntentUtils.intentToGiftDetail(mContext,gift.getId());
				}
			});
			mproductListView.setAdapter(mProductAdapter);
			ViewGroup.LayoutParams layoutParams=mproductListView.getLayoutParams();
			int height=com.selroza.wenwan.ui.utils.ViewUtils.getScreenWidth((Activity)mContext)/2+com.selroza.wenwan.ui.utils.ViewUtils.getRealLength((Activity)mContext,60);
			layoutParams.height=((int)Math.ceil((gifts.size()/2f)))*height;
		}catch (Exception e){}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
