/*
 * Shows the detail page for one trade item. It fetches an Article by the intent's id through
 * AuctionUtils.getTrade, and on success fills the price bar, shop block, image and video banner,
 * reviews, likes, seller info, footer actions, title bar, recommendations and coupons, all from
 * the shared mData. Three broadcast receivers are registered in onCreate and unregistered in
 * onDestroy. They keep the page in step with article, user and login changes, either by patching
 * mData and redrawing parts or by calling init to fetch again. mData stays null until the first
 * success, and click handlers read it when clicked, so they use whatever the latest fetch or
 * broadcast left.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.BannerPageAdapter;
import com.selroza.wenwan.adapter.ListGetCardFixedAdapter;
import com.selroza.wenwan.adapter.ListIndexGridFixedAdapter;
import com.selroza.wenwan.adapter.ListRateNewFixedAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.Goods;
import com.selroza.wenwan.model.KV;
import com.selroza.wenwan.model.Praise;
import com.selroza.wenwan.model.Square;
import com.selroza.wenwan.ui.utils.AuctionUtils;
import com.selroza.wenwan.ui.utils.ContentUtils;
import com.selroza.wenwan.ui.utils.DialogUtils;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.LoginUtils;
import com.selroza.wenwan.ui.utils.MemberUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.widget.AvatarListView;
import com.selroza.wenwan.widget.ContentView;
import com.selroza.wenwan.widget.CustomViewPager;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.banner.ImageCycleView;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class TradeDetailActivity extends BaseActivity {

	@ViewInject(R.id.loadableContainer)
	private LoadableContainer mLoadableContainer;
	/**
	 * Always this Activity; it is cast back to Activity wherever the helpers need one.
	 */
	private Context mContext = this;// 上下文
	/**
	 * Article id taken from the launching intent; 0 when the extra is absent, and it is passed to
	 * the fetch unchanged.
	 */
	private int id;
	/**
	 * The last successfully loaded article. Every ini method and every receiver reads or patches
	 * this one object.
	 */
	private Article mData;
	/**
	 * Rebuilt on each iniFocusTab call and shared with iniFocusNav (dot count) and
	 * mAdCycleViewListener (gallery URLs).
	 */
	private ArrayList<Square.Banner> banners = new ArrayList<Square.Banner>();
	private AriticleReceiver mArticleBroadcastReceiver;
	private UserReceiver mUserReceiver;
	@ViewInject(R.id.bar_wrap)
	private View barWrap;
	/**
	 * Starts false. LoginBroadCastReceiver compares it with the app's login state to decide
	 * whether to fetch again.
	 */
	protected boolean currentLoginState;
	protected boolean needLogin = true;
	protected BroadcastReceiver mBroadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_detail);

		// The fetch runs even when the id is 0; nothing here checks it.
		this.id = getIntent().getIntExtra("id", 0);
		// Injection has to happen before the next line, otherwise mLoadableContainer would still
		// be null.
		ViewUtils.inject(this);
		mLoadableContainer.showLoading();
		// Receivers are registered before the first fetch. The article and user receivers return
		// early while mData is null; the login receiver does not check mData and may start a
		// second fetch.
		registerBoradCast((Activity) mContext);

		this.init();

	}

	/**
	 * Registers one receiver per action string: article state change, user follow and login state
	 * change. Each is stored in a field so onDestroy can unregister it.
	 */
	private void registerBoradCast(Activity mContext) {
		mArticleBroadcastReceiver = new AriticleReceiver();
		IntentFilter mFilter = new IntentFilter("com.selroza.wenwan.articleStateChange.broadcast");
		mContext.registerReceiver(mArticleBroadcastReceiver, mFilter);

		mUserReceiver = new UserReceiver();
		IntentFilter mFilter2 = new IntentFilter("com.selroza.wenwan.userFollow.broadcast");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mUserReceiver, mFilter2, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mUserReceiver, mFilter2);
		}
		
		mBroadcastReceiver = new LoginBroadCastReceiver();
		IntentFilter mFilter3 = new IntentFilter("com.selroza.wenwan.loginStateChange.broadcast");
		mContext.registerReceiver(mBroadcastReceiver, mFilter3);
	}

	/**
	 * Called again after a coupon is claimed, after a login change, from the more dialog and on
	 * article broadcast type -2. Each success replaces mData and reruns iniView, which sets every
	 * view and listener again.
	 */
	public void init() {

		AuctionUtils.getTrade((Activity) mContext, id, new AuctionUtils.ArticleCallBack() {

			@Override
			public void success(Article data) {
				mData = data;
				mLoadableContainer.showContent();
				iniView();
			}

			@Override
			public void error(String msg) {
				// A failed fetch shows the failure view only when nothing was ever loaded; if a
				// later refresh fails, the old content stays on screen.
				if (mData == null) {
					mLoadableContainer.showFailed(msg);
					// Wires the title bar on the failure page so back still works; the more button
					// does nothing while mData is null.
					initTitleBar();
				}
			}
		});
	}

	/**
	 * Every step reads mData, so this runs only after a successful fetch. The content view is
	 * filled last, after the bars and sections are set.
	 */
	private void iniView() {
		iniBar();
		iniShopData();
		iniFocusTab();
		iniRateView();
		iniLikeList();
		iniSellerInfo();
		this.initFootBar();
		this.initTitleBar();
		this.iniRecommends();
		this.iniCards();

		((ContentView) findViewById(R.id.detail_content)).setContent(mData, false, false);
	}


	/**
	 * Shows shop contacts and a map link when the article has shop data, and hides the whole block
	 * otherwise.
	 */
	private void iniShopData() {
		if (mData.getShopData() != null) {
			findViewById(R.id.shopWrap).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.shop_tel)).setText(mData.getShopData().getTel());
			((TextView) findViewById(R.id.shop_weixin)).setText(mData.getShopData().getWeixin());
			((TextView) findViewById(R.id.shop_add)).setText(mData.getShopData().getAddress());
			ImageView bar_bg = (ImageView) findViewById(R.id.shop_pic);
			// Image width is the screen width minus 20 units converted by getRealLength.
			int mWidth = com.selroza.wenwan.ui.utils.ViewUtils.getScreenWidth((Activity) mContext) - com.selroza.wenwan.ui.utils.ViewUtils.getRealLength((Activity) mContext, 20);
			bar_bg.getLayoutParams().width = mWidth;
			// Keeps a 1044:150 aspect ratio; a width of 700 gives 700 / 1044 * 150 = 100.57,
			// truncated to 100.
			bar_bg.getLayoutParams().height = (int) (mWidth / 1044f * 150f);
			Glide.with(mContext).load("http://data.app.example//html/images/detail_treasure_img.png").into(bar_bg);
			findViewById(R.id.shop_view_map).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Longitude and latitude are appended as query parameters and read from mData
					// at click time.
					IntentUtils.intentToWebView(mContext, "http://data.app.example//html/mapview.php?gps_lng=" + mData.getShopData().getGps_lng() + "&gps_lat=" + mData.getShopData().getGps_lat(), null);
				}
			});
		} else {
			findViewById(R.id.shopWrap).setVisibility(View.GONE);
		}
	}

	/**
	 * A goods_num above 0 counts as in stock: the price is shown, plus the VIP price when it is
	 * positive. Otherwise the extra price row is hidden and the price view shows a fixed label.
	 */
	private void iniBar() {

		if (mData.getGoods_num() > 0) {
			findViewById(R.id.price_ex).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.price)).setText(ContentUtils.getPrice(mData.getPrice()));
			if (mData.getVip_price() > 0) {
				findViewById(R.id.price_vip).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.price_vip)).setText("VIP￥" + ContentUtils.getPrice(mData.getVip_price()));
			} else {
				findViewById(R.id.price_vip).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.price_ex).setVisibility(View.GONE);
			((TextView) findViewById(R.id.price)).setText("已结缘");
		}

		// When an ask price is set, the whole bar is hidden whatever the stock state.
		if (mData.getAskPrice() > 0) {
			findViewById(R.id.bar_wrap).setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.price_common)).setText("￥" + ContentUtils.getPrice(mData.getPriceCommon()));
		((TextView) findViewById(R.id.price_common)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// The struck-through reference price is hidden when it is empty or equals the selling
		// price string.
		findViewById(R.id.price_common).setVisibility(StringUtils.isEmpty(mData.getPriceCommon()) || mData.getPrice().equals(mData.getPriceCommon()) ? View.GONE : View.VISIBLE);

		findViewById(R.id.sale).setVisibility(mData.isSale() ? View.VISIBLE : View.GONE);
		findViewById(R.id.newic).setVisibility(mData.isNew() ? View.VISIBLE : View.GONE);
		// The shipping marker shows only when the shipping fee is exactly 0.
		findViewById(R.id.freight).setVisibility(mData.getShipping_fee() == 0 ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.title)).setText(mData.getTitle());
		findViewById(R.id.title).setVisibility(StringUtils.isEmpty(mData.getTitle()) ? View.GONE : View.VISIBLE);

		// Each attribute becomes one "【k】v" line and the content body comes last; attributes
		// (A,1),(B,2) with body x give "【A】1\n【B】2\n【说明】x".
		String str = "";
		if (mData.getAttrList() != null && mData.getAttrList().size() > 0) {
			for (int i = 0; i < mData.getAttrList().size(); i++) {
				KV mKV = mData.getAttrList().get(i);
				str += "【" + mKV.getK() + "】" + mKV.getV() + "\n";
			}
		}
		str += "【说明】" + mData.getContent_body();
		((TextView) findViewById(R.id.desc)).setText(str);
	}

	/**
	 * Shows the liker avatars with the total praise count when the praise list is non-empty, and
	 * hides the row otherwise. The receiver calls this again after patching the list.
	 */
	private void iniLikeList() {
		final AvatarListView mList = (AvatarListView) findViewById(R.id.avatar_list);
		ViewGroup mAvatarLayout = (ViewGroup) findViewById(R.id.avatar_layout);
		if (mData.getPraiselist() != null && mData.getPraiselist().size() > 0) {
			mList.setDatas(mData.getPraiselist(), mData.getPraisetimes(), 2, mData.getId());
			UiUtils.showView(mAvatarLayout);
		} else {
			UiUtils.hideView(mAvatarLayout);
		}
	}

	/**
	 * Also rerun from UserReceiver type 2, which sets these views and click listeners again. Only
	 * the avatar load is wrapped in a try; the other steps use getUserData directly.
	 */
	private void iniSellerInfo() {
		try {
			ImageView avater = (ImageView) findViewById(R.id.avatar);
			Glide.with(mContext).load(mData.getUserData().getAvatar()).apply(new RequestOptions().placeholder(R.drawable.ic_user_avatar).error(R.drawable.ic_user_avatar).centerCrop()).into(avater);
		} catch (Exception e) {
		}
		findViewById(R.id.user_info_wrap).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtils.intentToMemberHome(mContext, mData.getUserData());
			}
		});
		MemberUtils.iniUserIc(mContext, mData.getUserData(), (ViewGroup) findViewById(R.id.user_ic_wrap));
		((TextView) findViewById(R.id.author)).setText(mData.getUserData().getNickname());
		((TextView) findViewById(R.id.user_fans)).setText("粉丝" + mData.getUserData().getStatusFans());
		((TextView) findViewById(R.id.user_trades)).setText("交易" + mData.getUserData().getStatusSendGoods());

		// 官方
		findViewById(R.id.ic_official).setVisibility(mData.getSelf_operate() ==1 ? View.VISIBLE : View.GONE);
		// 商家
		findViewById(R.id.ic_b).setVisibility(mData.isB() ? View.VISIBLE : View.GONE);
		findViewById(R.id.service_b).setVisibility(mData.isB() ? View.VISIBLE : View.GONE);
		// 保真
		findViewById(R.id.ic_guarantee).setVisibility(mData.getSelf_operate() > 0 ? View.GONE : View.VISIBLE);

		((TextView) findViewById(R.id.service_b_txt)).setText(mData.getBuybackNote());
		findViewById(R.id.service_self).setVisibility(mData.getSelf_operate() == 1 ? View.VISIBLE : View.GONE);
		// This service row is hidden in every case.
		findViewById(R.id.service_v).setVisibility(View.GONE);
		findViewById(R.id.service_guarantee).setVisibility(mData.getSelf_operate() > 0 ? View.GONE : View.VISIBLE);

		// Tapping the icon row opens the service panel, and service_close hides it again.
		findViewById(R.id.ic_wrap).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.service_wrap).setVisibility(View.VISIBLE);
			}
		});
		findViewById(R.id.service_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.service_wrap).setVisibility(View.GONE);
			}
		});
		((TextView) findViewById(R.id.ic_7g)).setText((mData.getRefundTitle()));

		((TextView) findViewById(R.id.service_7_title)).setText((mData.getRefundTitle()));
		((TextView) findViewById(R.id.service_7_desc)).setText((mData.getRefundDesc()));

		// The refund label keeps its layout color unless a non-empty color string is given, which
		// is parsed with Color.parseColor.
		if (!StringUtils.isEmpty(mData.getRefundColor())) {
			((TextView) findViewById(R.id.ic_7g)).setTextColor(Color.parseColor(mData.getRefundColor()));

		}
	}

	/**
	 * The view-all link is wired in both cases and reads the article id when clicked.
	 */
	private void iniRateView() {
		findViewById(R.id.rate_view_all).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtils.intentToProductRate(mContext, mData.getId());
			}
		});
		// A non-empty review list shows the list sections with a fixed title. Otherwise only
		// rate_none is shown, and it links to the seller's reviews by uid and nickname.
		if (mData.getAppraiseList() != null && mData.getAppraiseList().size() > 0) {
			findViewById(R.id.rate_bar).setVisibility(View.VISIBLE);
			findViewById(R.id.rate_list).setVisibility(View.VISIBLE);
			findViewById(R.id.rate_gap).setVisibility(View.VISIBLE);
			findViewById(R.id.rate_none).setVisibility(View.GONE);
			findViewById(R.id.rate_title).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.rate_title)).setText("商品评价");
			final RecyclerView rate_list = (RecyclerView) findViewById(R.id.rate_list);
			try {

				// Fixed size and nested scrolling off let the list sit inside the page's outer
				// scroll container and not scroll by itself.
				rate_list.setHasFixedSize(true);
				rate_list.setNestedScrollingEnabled(false);

				rate_list.setLayoutManager(new LinearLayoutManager(mContext));

				ListRateNewFixedAdapter mAdapter = new ListRateNewFixedAdapter(mContext, mData.getAppraiseList());
				rate_list.setAdapter(mAdapter);
			} catch (Exception e) {
			}
		} else {
			findViewById(R.id.rate_bar).setVisibility(View.GONE);
			findViewById(R.id.rate_list).setVisibility(View.GONE);
			findViewById(R.id.rate_gap).setVisibility(View.GONE);
			findViewById(R.id.rate_none).setVisibility(View.VISIBLE);
			findViewById(R.id.rate_none).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentUtils.intentToUserRate(mContext, mData.getUserData().getUid(), mData.getUserData().getNickname());
				}
			});
		}
	}

	/**
	 * Recommendations go in a two-column grid; an empty or null list hides recomend_wrap.
	 */
	private void iniRecommends() {

		if (mData.getRecommends() != null && mData.getRecommends().size() > 0) {
			final RecyclerView recommend_list = (RecyclerView) findViewById(R.id.recommend_list);
			try {

				recommend_list.setHasFixedSize(true);
				recommend_list.setNestedScrollingEnabled(false);

				recommend_list.setLayoutManager(new GridLayoutManager(mContext, 2));

				ListIndexGridFixedAdapter mAdapter = new ListIndexGridFixedAdapter(mContext, mData.getRecommends());

				recommend_list.setAdapter(mAdapter);
			} catch (Exception e) {
			}
		} else {
			findViewById(R.id.recomend_wrap).setVisibility(View.GONE);
		}
	}

	/**
	 * The focus area is made square, its height set to the screen width. Banners are rebuilt with
	 * the video first, if any, and then one image banner per URL. Any exception in this block is
	 * swallowed and leaves the banner views as they were.
	 */
	private void iniFocusTab() {
		try {
			final ViewGroup mFocusWrap = (ViewGroup) findViewById(R.id.focus_wrap);
			final ViewGroup mFocusNav = (ViewGroup) findViewById(R.id.viewGroup);

			final CustomViewPager tab_head = (CustomViewPager) findViewById(R.id.focus_tab);
			int mWidth = com.selroza.wenwan.ui.utils.ViewUtils.getScreenWidth((Activity) mContext);

			mFocusWrap.getLayoutParams().height = mWidth;
			banners.clear();

			if (mData.getVideo() != null) {
				com.selroza.wenwan.model.Square.Banner mVideoBanner = new com.selroza.wenwan.model.Square.Banner();
				mVideoBanner.setVideourl(mData.getVideo().getFilepath());
				// The video cover is set only when litpic is non-empty; otherwise the banner keeps
				// its default.
				if(!StringUtils.isEmpty(mData.getVideo().getLitpic())){					
					mVideoBanner.setVideopic(mData.getVideo().getLitpic());
				}
				banners.add(mVideoBanner);
			}
			for (String url : mData.getImglist()) {
				com.selroza.wenwan.model.Square.Banner mImageBanner = new com.selroza.wenwan.model.Square.Banner();
				mImageBanner.setPicurl(url);
				banners.add(mImageBanner);
			}
			// Draws the dots for page 0 up front; the listener below redraws them on each page
			// change.
			if (banners.size() > 0) {
				iniFocusNav(0, mFocusNav);
			}
			tab_head.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageSelected(int index) {
					iniFocusNav(index, mFocusNav);
				}
			});

			BannerPageAdapter mAdapter = new BannerPageAdapter(banners, mContext);

			tab_head.setAdapter(mAdapter);

			// With no video and no images the whole focus area is hidden.
			if (banners.size() <= 0) {
				mFocusWrap.setVisibility(View.GONE);
			} else {
				mFocusWrap.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Rebuilds the dot row from scratch: one square of 5 units per banner with 5-unit margins on
	 * both sides, and the selected index drawn with the focus drawable.
	 */
	private void iniFocusNav(int index, ViewGroup mFocusNav) {
		mFocusNav.removeAllViews();
		for (int i = 0; i < banners.size(); i++) {
			ImageView image_view = new ImageView(mContext);
			image_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int mLen = com.selroza.wenwan.ui.utils.ViewUtils.getRealLength((Activity) mContext, 5);
			int mLen_left = com.selroza.wenwan.ui.utils.ViewUtils.getRealLength((Activity) mContext, 5);
			LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(mLen, mLen);
			mParam.leftMargin = mLen_left;
			mParam.rightMargin = mLen_left;
			image_view.setLayoutParams(mParam);
			if (i == index) {
				image_view.setBackgroundResource(R.drawable.banner_dian_focus);
			} else {
				image_view.setBackgroundResource(R.drawable.banner_dian_blur);
			}
			mFocusNav.addView(image_view);
		}
		// A single banner or none needs no indicator, so the row is hidden.
		if (banners.size() <= 1) {
			mFocusNav.setVisibility(View.GONE);
		}

	}

	/**
	 * Coupons: card_wrap opens the claim panel, card_get_close hides it, and the list inside is
	 * sized to the coupon count.
	 */
	private void iniCards() {
		if (mData.getCanGetCoupon() != null && mData.getCanGetCoupon().size() > 0) {
			findViewById(R.id.card_wrap).setVisibility(View.VISIBLE);
			findViewById(R.id.card_wrap).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					findViewById(R.id.card_get_wrap).setVisibility(View.VISIBLE);
				}
			});

			findViewById(R.id.card_get_close).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					findViewById(R.id.card_get_wrap).setVisibility(View.GONE);
				}
			});
			RecyclerView mList = (RecyclerView) findViewById(R.id.card_list);
			// Each coupon row is 128 units tall, capped at two thirds of the screen height minus
			// 90 units. If the units convert to 256 and 180 px on a 1920 px screen, the cap is
			// 1280 - 180 = 1100: 3 coupons give 768 and 5 coupons give 1280, which is cut to 1100.
			int mHeight = mData.getCanGetCoupon().size() * com.selroza.wenwan.ui.utils.ViewUtils.getRealLength((Activity) mContext, 128);
			int mMax = com.selroza.wenwan.ui.utils.ViewUtils.getScreenHeight((Activity) mContext) * 2 / 3 - com.selroza.wenwan.ui.utils.ViewUtils.getRealLength((Activity) mContext, 90);
			mHeight = mHeight > mMax ? mMax : mHeight;
			mList.getLayoutParams().height = mHeight;
			try {
				mList.setLayoutManager(new LinearLayoutManager(mContext));
				ListGetCardFixedAdapter mAdapter = new ListGetCardFixedAdapter(mContext, mData.getCanGetCoupon(), new ListGetCardFixedAdapter.CardSuccessCallBack() {

					@Override
					public void success() {
						// A claimed coupon starts a new fetch so the coupon state on the page is
						// refreshed.
						init();
					}
				});
				mList.setAdapter(mAdapter);
			} catch (Exception e) {
			}

			// The b_flag marker depends on integral rate but is only touched when coupons exist.
			if (mData.getIntegralRate() > 0) {
				findViewById(R.id.b_flag).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.b_flag).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.card_wrap).setVisibility(View.GONE);
		}
		// Summary text is built from the first coupon's use condition and money.
		if (mData.getCanGetCoupon() != null && mData.getCanGetCoupon().size() > 0) {
			findViewById(R.id.card_first_wrap).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.card_first_txt)).setText("满" + mData.getCanGetCoupon().get(0).getUse_cond() + "减" + mData.getCanGetCoupon().get(0).getMoney() + "券");
		} else {
			findViewById(R.id.card_first_wrap).setVisibility(View.GONE);
		}
	}

	/**
	 * Draws the praise button state from the mark flag: drawable and label.
	 */
	private void showFollowBtn(boolean mark, ImageView mPic, TextView mTxt) {
		mPic.setBackgroundResource(mark ? R.drawable.bar_followed : R.drawable.bar_follow);
		mTxt.setText(mark ? "已赞" : "点赞");
	}

	/**
	 * Draws the collect button state: drawable, string resource and text color all follow the mark
	 * flag.
	 */
	private void showCollectBtn(boolean mark, ImageView mPic, TextView mTxt) {
		mPic.setBackgroundResource(mark ? R.drawable.ic_bar_collected : R.drawable.ic_bar_collect);
		mTxt.setText(mark ? R.string.collected : R.string.collect);
		mTxt.setTextColor(mContext.getResources().getColor(mark ? R.color.txt_color : R.color.txt_light));
	}

	/**
	 * Also called by AriticleReceiver after each matching broadcast, so collect and praise states
	 * are redrawn from mData and the listeners set again.
	 */
	private void initFootBar() {
		if (mData.getGoods_num() > 0) {
			findViewById(R.id.auction_foot_Bar).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.auction_foot_Bar).setVisibility(View.GONE);
		}

		showCollectBtn(mData.getIsFav() == 1, (ImageView) findViewById(R.id.collect_pic), (TextView) findViewById(R.id.collect_txt));
		findViewById(R.id.collect).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The local flag is flipped right after the collect request is sent: 0 becomes 1
				// and any other value becomes 0. The button is redrawn without waiting for a
				// reply.
				if (mApp.isLogin()) {
					new TipDialog((Activity) mContext);

					ExecuteHelper.ArticleHelper.collect((Activity) mContext, mData);
					mData.setIsFav(mData.getIsFav() == 0 ? 1 : 0);
					showCollectBtn(mData.getIsFav() == 1, (ImageView) findViewById(R.id.collect_pic), (TextView) findViewById(R.id.collect_txt));
				} else {
					LoginUtils.goToLogin(mContext);
				}
			}
		});
		showFollowBtn(mData.getIsPraise() == 1 ? true : false, (ImageView) findViewById(R.id.follow_ic), (TextView) findViewById(R.id.follow_txt));
		findViewById(R.id.follow).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mApp.isLogin()) {
					// Praise needs a network connection; without one a tip dialog is shown and the
					// flag is left alone.
					if (!UiUtils.isNetworkAvailable(mContext)) {
						new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, R.string.tip_load_wifi_failure, true);
					} else {
						ExecuteHelper.ArticleHelper.zan((Activity) mContext, mData);
						mData.setIsPraise(mData.getIsPraise() == 0 ? 1 : 0);
						showFollowBtn(mData.getIsPraise() == 1 ? true : false, (ImageView) findViewById(R.id.follow_ic), (TextView) findViewById(R.id.follow_txt));
					}
				} else {
					LoginUtils.goToLogin(mContext);
				}
			}
		});
		// The buy button is wired only when in stock. A positive ask price relabels it, and the
		// click then goes to the service page, not order confirmation.
		if (mData.getGoods_num() > 0) {
			if (mData.getAskPrice() > 0) {
				((TextView) findViewById(R.id.bar_btn_txt)).setText("立即预约");
			}
			findViewById(R.id.bar_btn).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (mApp.isLogin()) {
							if (mData != null) {
								Goods mGoods = new Goods();
								mGoods.setId(mData.getId());
								mGoods.setGoods_id(mData.getId());
								// A positive VIP price is used as the goods price; otherwise the
								// price string is parsed. A parse failure throws into the catch
								// below, so the click does nothing.
								if (mData.getVip_price() > 0) {
									mGoods.setGoods_price((float) mData.getVip_price());
								} else {
									mGoods.setGoods_price(Float.valueOf(mData.getPrice()));
								}
								mGoods.setShipping_fee((float) mData.getShipping_fee());
								mGoods.setGoods_number(1);
								mGoods.setGoods_litpic(mData.getLitpic());
								mGoods.setGoods_name(mData.getTitle());
								mGoods.setSeller_name(mData.getNickname());
								mGoods.setBuyback_deposit(mData.getBuyback_deposit());
								mGoods.setAskPrice(mData.getAskPrice());
								mGoods.setContype("3");
								mGoods.setIsBuyback(mData.getIsBuyback());

								if (mData.getAskPrice() > 0) {
									IntentUtils.intentToService(mContext, mGoods);
								} else {
									IntentUtils.intentOrderConfirm(mContext, mGoods, mData, mData.getUid(), mData.getNickname(), mData.getAvatar());
								}
							}
						} else {
							LoginUtils.goToLogin(mContext);
						}
					} catch (Exception e) {
					}
				}
			});
			;
		} else {
			// Out of stock: the button is greyed and shows the same fixed label as the price view.
			TextView mText = (TextView) findViewById(R.id.bar_btn_txt);
			findViewById(R.id.bar_btn).setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_cccccc));
			mText.setText("已结缘");
		}

		// Chat builds a Goods from the article. If the price fails to parse, the goods price is
		// left unset. chatTo 0 goes to the service page; any other value opens a message page with
		// the seller.
		findViewById(R.id.chat).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mApp.isLogin()) {
					if (mData != null) {
						Goods mGoods = new Goods();
						mGoods.setId(mData.getId());
						mGoods.setGoods_id(mData.getId());
						try {
							mGoods.setGoods_price(Float.valueOf(mData.getPrice()));
						} catch (NumberFormatException e) {
						}

						mGoods.setShipping_fee((float) mData.getShipping_fee());
						mGoods.setGoods_number(1);
						mGoods.setGoods_litpic(mData.getLitpic());
						mGoods.setGoods_name(mData.getContent_body());
						mGoods.setSeller_name(mData.getUserData().getNickname());
						mGoods.setContype("6");
						mGoods.setAskPrice(mData.getAskPrice());
						mGoods.setContype("3");
						if (mData.getChatTo() == 0) {
							IntentUtils.intentToService(mContext, mGoods);
						} else {
							IntentUtils.intentToMessagePage(mContext, mGoods, mData.getUserData().getUid(), mData.getUserData().getNickname(), mData.getUserData().getAvatar());
						}
					}
				} else {
					LoginUtils.goToLogin(mContext);
				}
			}
		});
	}

	/**
	 * Back always finishes. More opens the dialog only once data is loaded: delete or blacklist
	 * closes the page, and articleDelete2 fetches again.
	 */
	private void initTitleBar() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mData != null) {
					DialogUtils.showMoreDialog((Activity) mContext, mData, new ExecuteHelper.MoreDialogCallBack() {

						@Override
						public void articleDelete(Article mData) {
							finish();

						}

						@Override
						public void addBlack(int uid) {
							finish();

						}

						@Override
						public void articleDelete2(Article mData) {
							init();

						}
					});
				}

			}
		});
	}

	/**
	 * Reacts to user changes for this article's seller. Missing extras read as 0, and a uid or
	 * type of 0 is ignored along with broadcasts about other users. Type 1 closes the page; type 2
	 * stores the follow flag and redraws seller info.
	 */
	protected class UserReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle mBundle = intent.getExtras();
			int uid = mBundle.getInt("userIdExtra");
			int flag = mBundle.getInt("userFlagExtra");
			int type = mBundle.getInt("userTypeExtra");
			if (uid == 0 || type == 0 || mData == null) {
				return;
			}
			if (mData.getUid() != uid) {
				return;
			}
			switch (type) {
				case 1:
					if (!((Activity) mContext).isFinishing()) {
						try {
							((Activity) mContext).finish();
						} catch (Exception e) {
						}
					}

					break;
				case 2:
					mData.getUserData().setIsFocus(flag);
					iniSellerInfo();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Acts only on broadcasts about this article. Type -1 closes the page, -2 fetches again, 1
	 * copies the collect flag and 2 syncs praise. Then the footer is redrawn for every matching
	 * type.
	 */
	protected class AriticleReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle mBundle = intent.getExtras();
			Article mArticle = (Article) mBundle.get("articleStateChangeExtra");
			int type = mBundle.getInt("articleStateChangeExtraType");
			if (mArticle == null || type == 0) {
				return;
			}
			if (mData == null || mData.getId() != mArticle.getId()) {
				return;
			}
			switch (type) {
				case -1:
					if (!((Activity) mContext).isFinishing()) {
						try {
							((Activity) mContext).finish();
						} catch (Exception e) {
						}
					}

					break;
				case -2:
					init();

					break;
				case 1:
					mData.setIsFav(mArticle.getIsFav());
					break;
				case 2:
					mData.setIsPraise(mArticle.getIsPraise());
					// Praise sync first removes the current user's entry and lowers the count,
					// then adds the user at the front and raises the count if now praised. A list
					// of 3 with the user and count 3 becomes 2 and 2, then 3 and 3 when praised.
					if (mData.getPraiselist() != null && mData.getPraiselist().size() > 0 && mApp.isLogin() && mApp.getUser_2() != null) {
						List<Praise> removeData = new ArrayList<Praise>();
						for (Praise praise : mData.getPraiselist()) {
							if (praise.getUid() == mApp.getUser_2().getId()) {
								removeData.add(praise);
								// Stops at the first match, so at most one entry is removed and
								// the count drops by at most 1.
								break;
							}

						}
						mData.getPraiselist().removeAll(removeData);
						try {
							mData.setPraisetimes(mData.getPraisetimes() - removeData.size());
						} catch (Exception e) {
						}
					}
					if (mData.getIsPraise() == 1) {
						Praise mPraiseData = new Praise();
						mPraiseData.setUid(mApp.getUser_2().getId());
						mPraiseData.setNickname(mApp.getUser_2().getNickname());
						mPraiseData.setAvatar(mApp.getUser_2().getAvatar());
						if (mData.getPraiselist() != null) {
							mData.getPraiselist().add(0, mPraiseData);
						}
						try {
							mData.setPraisetimes(mData.getPraisetimes() + 1);
						} catch (Exception e) {
						}
					}
					iniLikeList();
					break;
				default:
					break;
			}
			// Runs for every matched type, even after -1 and -2; after -2 the fetch has not
			// finished yet, so the footer is first drawn from the old data.
			initFootBar();
		}
	}

	/**
	 * Each receiver is unregistered once; the catch swallows the exception unregisterReceiver
	 * throws for a receiver that is not registered.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (mUserReceiver != null) {
				mContext.unregisterReceiver(mUserReceiver);
			}
			if (mArticleBroadcastReceiver != null) {
				mContext.unregisterReceiver(mArticleBroadcastReceiver);
			}
			if (mBroadcastReceiver != null) {
				mContext.unregisterReceiver(mBroadcastReceiver);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Fetches again only when the login state differs from the last one seen here. Since
	 * currentLoginState starts false, the first broadcast while logged in triggers a fetch and
	 * records true.
	 */
	protected class LoginBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (currentLoginState != mApp.isLogin()) {
				init();
				currentLoginState = mApp.isLogin();
			}
		}
	}

	/**
	 * A tap opens the gallery at the tapped position with each banner's picurl, so a video banner
	 * adds an entry with no picture URL. displayImage loads center-cropped with a loading
	 * placeholder.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
			ArrayList<String> mGallUrls = new ArrayList<String>();
			for (Square.Banner mGallDto : banners) {
				mGallUrls.add(mGallDto.getPicurl());
			}
			IntentUtils.intentToGallery(mContext, mGallUrls, position);

		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			try {
				Glide.with(mContext).load(imageURL).apply(new RequestOptions().centerCrop().placeholder(R.drawable.ic_loading_default_big)).into(imageView);
			} catch (Exception e) {
			}
		}

	};

}
