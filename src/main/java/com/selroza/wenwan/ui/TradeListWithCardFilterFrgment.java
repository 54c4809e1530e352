/*
 * Shows a product list restricted to one coupon card and lets the user re-sort it through four
 * header tabs. The Card is stored in the fragment arguments by newInstance and read back in
 * iniView. getListUrl then combines it with the shared productFilter to build mUrl, leaving two %s
 * slots for token and page. Each page of JSON goes through addListAll, which turns items into
 * IndexGrid objects and appends them, grouped in twos, to mLists for the adapter from iniAdapter.
 * afterIniPage calls iniHeaderView, which highlights the tab matching productFilter and wires taps
 * that change the filter, rebuild mUrl and call init().
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.adapter.ListIndexGridNewAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.Card;
import com.selroza.wenwan.model.IndexGrid;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeListWithCardFilterFrgment extends BaseListFragment {

	public static final String CATE = "cate";
	public static final String Filter_new = "new"; // 最新
	public static final String Filter_price_asc = "price_asc"; // 升序
	public static final String Filter_price_desc = "price_desc"; // 降序
	public static final String Filter_common = "normal"; // 默认
	public static final String Filter_hot = "hot"; // 最热

	private Card card;

	/**
	 * Current sort key. It starts at Filter_common and is only ever assigned one of the Filter_
	 * constants, which both getListUrl and iniHeaderView switch on.
	 */
	String productFilter = Filter_common;

	/**
	 * Builds the fragment through the base factory, then stores the card under "card". This relies
	 * on the factory having attached an arguments bundle, and iniView reads the same key back.
	 */
	public static BaseListFragment newInstance(Card card) {
		BaseListFragment fragment = newInstance("",
				R.drawable.ic_none_default, R.string.empty_default, false,
				R.layout.view_empty, false,
				TradeListWithCardFilterFrgment.class);
		fragment.getArguments().putSerializable("card", card);
		return fragment;
	}

	/**
	 * Every branch shares the base query and the card's couponGotId and differs only in the sort
	 * parameter. Normal adds none, hot sends hits, new sends posttime_desc, and the two price
	 * filters send their own names. A value matching no case leaves mUrl as it was.
	 */
	public void getListUrl() {
		switch (productFilter) {
		case Filter_common:
			mUrl = "http://data.shop.example/app/conlist.php?action=conlist&contype=3&couponGotId="
					+ card.getCouponGotId() + "&token=%s&page=%s";
			break;
		case Filter_hot:
			mUrl = "http://data.shop.example/app/conlist.php?action=conlist&contype=3&couponGotId="
					+ card.getCouponGotId() + "&sort=hits&token=%s&page=%s";
			break;
		case Filter_new:
			mUrl = "http://data.shop.example/app/conlist.php?action=conlist&contype=3&couponGotId="
					+ card.getCouponGotId()
					+ "&sort=posttime_desc&token=%s&page=%s";
			break;
		case Filter_price_asc:
			mUrl = "http://data.shop.example/app/conlist.php?action=conlist&contype=3&couponGotId="
					+ card.getCouponGotId() + "&sort=price_asc&token=%s&page=%s";
			break;
		case Filter_price_desc:
			mUrl = "http://data.shop.example/app/conlist.php?action=conlist&contype=3&couponGotId="
					+ card.getCouponGotId()
					+ "&sort=price_desc&token=%s&page=%s";
			break;
		}
	}

	@Override
	public void afterIniView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	}

	@Override
	public void iniView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_trade_with_card_filter,
				container, false);// 给当前的fragment对象添加一个view视图
		// The card must be read here, before getListUrl below, because getListUrl dereferences it.
		card = (Card) getArguments().getSerializable("card");
		mLoadableContainer = (LoadableContainer) mView
				.findViewById(R.id.loadableContainer);
		mListView = (XListView) mView.findViewById(R.id.list);

		((TextView) mView.findViewById(R.id.card_name)).setText("满"
				+ card.getUse_cond() + "减" + card.getMoney());

		// Builds mUrl for the starting filter now that card is set; the label above shows the
		// card's use condition and money value between the two fixed characters.
		getListUrl();
	}

	@Override
	public void addListAll(JSONArray jobs) {
		// An exception anywhere before addAll is swallowed, so that whole batch adds nothing to
		// mLists.
		try {
			ArrayList<IndexGrid> mItems = new ArrayList<IndexGrid>();

			for (int i = 0; i < jobs.length(); i++) {
				IndexGrid grid = null;
				JSONObject job = jobs.getJSONObject(i);
				Article article = ListArticleAdapter
						.getArticleSimpleFromJsonObject(job);
				// Items that do not parse into an Article, or whose IndexGrid comes back null, are
				// skipped rather than kept as empty slots.
				if (article != null) {
					grid = IndexGrid.valueOf(article);
				}

				if (grid != null) {
					mItems.add(grid);
				}
			}

			// The grids from this batch are passed to groupByList with a size of 2, and the
			// grouped result is appended after whatever mLists already holds.
			mLists.addAll(IndexGrid.groupByList(mItems, 2));
		} catch (Exception e) {
		}
	}

	@Override
	public void addToList(Object json) {

	}

	@Override
	public void iniAdapter() {
		// The raw List cast lets mLists be handed to the adapter whatever its declared element
		// type.
		mAdapter = new ListIndexGridNewAdapter(mContext, (List) mLists);
	}

	public void iniHeaderView() {

		View view = mView;
		View tab_all = view.findViewById(R.id.tab_all_f);
		View tab_new = view.findViewById(R.id.tab_new_f);
		View tab_hot = view.findViewById(R.id.tab_hot_f);
		View tab_price = view.findViewById(R.id.tab_price_f);
		int color_choose = mContext.getResources().getColor(
				R.color.tab_txt_cur);
		int color_normal = mContext.getResources().getColor(
				R.color.tab_txt_normal);
		ImageView price_img = (ImageView) view
				.findViewById(R.id.bar_img_price);
		// Every label is first reset to the normal color and the arrow to level 0, so only the tab
		// for the current filter ends up highlighted when this runs again after a change.
		price_img.setImageLevel(0);
		((TextView) view.findViewById(R.id.bar_txt_all))
				.setTextColor(color_normal);
		((TextView) view.findViewById(R.id.bar_txt_hot))
				.setTextColor(color_normal);
		((TextView) view.findViewById(R.id.bar_txt_new))
				.setTextColor(color_normal);
		((TextView) view.findViewById(R.id.bar_txt_price))
				.setTextColor(color_normal);

		switch (productFilter) {
		case Filter_common:
			((TextView) view.findViewById(R.id.bar_txt_all))
					.setTextColor(color_choose);
			break;
		case Filter_hot:
			((TextView) view.findViewById(R.id.bar_txt_hot))
					.setTextColor(color_choose);
			break;
		case Filter_new:
			((TextView) view.findViewById(R.id.bar_txt_new))
					.setTextColor(color_choose);
			break;
		case Filter_price_asc:
			((TextView) view.findViewById(R.id.bar_txt_price))
					.setTextColor(color_choose);
			// Level 2 marks ascending and level 1 descending on the same price arrow, while level
			// 0 means price is not the active sort.
			price_img.setImageLevel(2);
			break;
		case Filter_price_desc:
			((TextView) view.findViewById(R.id.bar_txt_price))
					.setTextColor(color_choose);
			price_img.setImageLevel(1);
			break;
		}

		// Each tab stores its filter, then calls getListUrl, then init(), so mUrl already carries
		// the new sort when init() is called.
		tab_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				productFilter = Filter_common;
				getListUrl();
				init();
			}
		});
		tab_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				productFilter = Filter_new;
				getListUrl();
				init();
			}
		});
		tab_hot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				productFilter = Filter_hot;
				getListUrl();
				init();
			}
		});
		tab_price.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The price tab toggles. From normal, hot or new, the first tap picks price_desc,
				// the next picks price_asc, then price_desc again, and so on.
				if (productFilter.equals(Filter_price_desc)) {
					productFilter = Filter_price_asc;
				} else {
					productFilter = Filter_price_desc;
				}
				getListUrl();
				init();
			}
		});
	}

	@Override
	public void afterIniPage() {
		// Re-applies the tab highlighting and listeners for the current productFilter each time
		// the page is set up.
		iniHeaderView();
	}

}
