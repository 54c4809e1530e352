/*
 * Shows a product list for one category and uid and lets the user re-sort it through four header
 * tabs. newInstance stores cate and id in the arguments, and iniView reads them into cate and uid
 * before calling getListUrl. getListUrl URL-encodes cate and builds mUrl from cate, uid and
 * productFilter, leaving %s slots for token and page. Each JSON page goes through addListAll into
 * mLists, grouped in twos as IndexGrid items for the adapter from iniAdapter. After page setup,
 * iniHeaderView highlights the active tab and wires taps that change productFilter, rebuild mUrl
 * and call init().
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
import com.selroza.wenwan.model.IndexGrid;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeListWithFilterFrgment extends BaseListFragment {

	public static final String CATE = "cate";
	public static final String Filter_new = "new"; // 最新
	public static final String Filter_price_asc = "price_asc"; // 升序
	public static final String Filter_price_desc = "price_desc"; // 降序
	public static final String Filter_common = "normal"; // 默认
	public static final String Filter_hot = "hot"; // 最热

	/**
	 * Read from the "id" argument, defaulting to 0 when it is absent, and sent as the uid query
	 * parameter.
	 */
	private int uid; // uid
	private String cate; // 分类

	/**
	 * Current sort key. It is only ever set to one of the Filter_ constants and is shared by
	 * getListUrl, iniHeaderView and the tab listeners.
	 */
	String productFilter = Filter_common;

	/**
	 * Relies on the base factory having attached an arguments bundle. The "id" and "cate" keys
	 * written here are the ones iniView reads back.
	 */
	public static BaseListFragment newInstance(String cate, int id) {
		BaseListFragment fragment = newInstance("", R.drawable.ic_none_default,
				R.string.empty_default, false, R.layout.view_empty, false,
				TradeListWithFilterFrgment.class);
		fragment.getArguments().putInt("id", id);
		fragment.getArguments().putString("cate", cate);

		return fragment;
	}

	/**
	 * All branches share the base query with the encoded cate and uid and differ only in sort.
	 * Normal adds none, hot sends hits, new sends posttime_desc, and the two price sorts send the
	 * filter name itself. A value matching no case leaves mUrl unchanged.
	 */
	public void getListUrl() {
		String cateParam = encodeQueryValue(cate);
		switch (productFilter) {
		case Filter_common:
			mUrl = "http://data.shop.example/app/conlist.php?action=conlist&contype=3&cate=" + cateParam + "&uid=" + uid
					+ "&token=%s&page=%s";
			break;
		case Filter_hot:
			mUrl = "http://data.shop.example/app/conlist.php?action=conlist&contype=3&cate=" + cateParam + "&uid=" + uid
					+ "&sort=hits&token=%s&page=%s";
			break;
		case Filter_new:
			mUrl = "http://data.shop.example/app/conlist.php?action=conlist&contype=3&cate=" + cateParam + "&uid=" + uid
					+ "&sort=posttime_desc" + "&token=%s&page=%s";
			break;
		case Filter_price_asc:
			mUrl = "http://data.shop.example/app/conlist.php?action=conlist&contype=3&cate=" + cateParam + "&uid=" + uid
					+ "&sort=price_asc&token=%s&page=%s";
			break;
		case Filter_price_desc:
			mUrl = "http://data.shop.example/app/conlist.php?action=conlist&contype=3&cate=" + cateParam + "&uid=" + uid
					+ "&sort=price_desc&token=%s&page=%s";
			break;
		}
	}

	/**
	 * Example: "a b&c" encodes to "a+b%26c" and then becomes "a+b%%26c". The later format call
	 * turns the doubled sign back into a single %, so the escape survives intact.
	 */
	private static String encodeQueryValue(String value) {
		// String.valueOf turns a null cate into the text "null", so a missing category is still
		// sent as a value instead of throwing.
		String text = String.valueOf(value);
		try {
			// Spaces become + and reserved or non-ASCII characters become %XX escapes. UTF-8 is a
			// charset every Java platform must support, so the IllegalStateException branch is not
			// expected in practice.
			text = URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		// mUrl is later used as a format pattern
		return text.replace("%", "%%");
	}

	@Override
	public void afterIniView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	}

	@Override
	public void iniView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_trade_with_filter,
				container, false);// 给当前的fragment对象添加一个view视图
		// uid and cate must be read before getListUrl below, which uses both.
		uid = getArguments().getInt("id", 0);
		cate = getArguments().getString("cate");

		mLoadableContainer = (LoadableContainer) mView
				.findViewById(R.id.loadableContainer);
		mListView = (XListView) mView.findViewById(R.id.list);

		getListUrl();
	}

	@Override
	public void addListAll(JSONArray jobs) {
		// Any exception before addAll is swallowed, so that whole batch adds nothing to mLists.
		try {
			ArrayList<IndexGrid> mItems = new ArrayList<IndexGrid>();

			for (int i = 0; i < jobs.length(); i++) {
				IndexGrid grid = null;
				JSONObject job = jobs.getJSONObject(i);
				Article article = ListArticleAdapter
						.getArticleSimpleFromJsonObject(job);
				// Entries that fail to parse into an Article, or that yield no IndexGrid, are
				// dropped rather than kept as empty slots.
				if (article != null) {
					grid = IndexGrid.valueOf(article);
				}

				if (grid != null) {
					mItems.add(grid);
				}
			}

			// This batch's grids are grouped with a size of 2 and appended after whatever mLists
			// already holds.
			mLists.addAll(IndexGrid.groupByList(mItems, 2));
		} catch (Exception e) {
		}
	}

	@Override
	public void addToList(Object json) {

	}

	@Override
	public void iniAdapter() {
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
		ImageView price_img = (ImageView) view.findViewById(R.id.bar_img_price);
		// All four labels go back to the normal color and the arrow to level 0 first, so a repeat
		// call leaves only the current filter highlighted.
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
			// Arrow level 2 marks ascending and level 1 descending; level 0, set above, means
			// price is not the sort.
			price_img.setImageLevel(2);
			break;
		case Filter_price_desc:
			((TextView) view.findViewById(R.id.bar_txt_price))
					.setTextColor(color_choose);
			price_img.setImageLevel(1);
			break;
		}

		// Each tab sets productFilter, then calls getListUrl, then init(), so mUrl already carries
		// the new sort when init() runs.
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
				// Price toggles: from normal, hot or new the first tap gives price_desc, then
				// price_asc, then price_desc again.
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
		// Re-applies the tab highlighting and listeners after each page setup, using the current
		// productFilter.
		iniHeaderView();
	}

}
