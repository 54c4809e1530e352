/*
 * Fills a list of recommended users from JSON items and puts a header above it that shows up to
 * six saved search history entries as tappable tags in a three-column grid. The base list fragment
 * drives the lifecycle: iniView sets the layout, the header flag and the request URL, afterIniView
 * builds the header, and addToList receives each parsed item. Tapping a history tag hands its name
 * to the listener set through setOnItemClickLitener, if one is set.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ButtonTagAdapter;
import com.selroza.wenwan.adapter.ListUserAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.ButtonTag;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.model.SearchHistory;
import com.selroza.wenwan.ui.utils.ViewUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchUserRecommendFragment extends BaseListFragment {

	/**
	 * History entries backing the tag grid. iniHistorys refills it, and the tag click handler
	 * reads it by position, so it must match what the adapter shows.
	 */
	private List<SearchHistory> mHistory = new ArrayList<SearchHistory>();

	@Override
	public void addToList(Object obj) {
		Relation u = Relation.getUserFromJSONObject((JSONObject) obj);
		// Skips any user whose uid is already in mLists, so the same user arriving on two pages
		// appears only once. The loop scans the whole list on every call.
		boolean isContain = false;// 标识列表中已经有重复的数据
		for (Object o : mLists) {
			if (u.getUid() == ((Relation) o).getUid()) {
				isContain = true;
			}
		}
		if (!isContain) {
			mLists.add(u);
		}
	}

	@Override
	public void iniAdapter() {
		mAdapter = new ListUserAdapter(mContext, (List) mLists);
	}

	@Override
	public void iniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_list_default, container, false);
		mLoadableContainer = (LoadableContainer) mView.findViewById(R.id.loadableContainer);
		mListView = (XListView) mView.findViewById(R.id.list);
		showListHeader = true;
		headerViewId = R.layout.view_empty;
		// The URL has two %s slots, token first and then page.
		mUrl = "https://data.app.example/app/user_relation.php?action=commendfollows&ver=android_4.3&token=%s&page=%s";
	}

	@Override
	public void afterIniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		addHeaderView();
	}

	@Override
	public void afterIniPage() {
	}

	/**
	 * Does nothing when mHeaderView is null. Otherwise it clears the header first, so repeated
	 * calls leave a single header view.
	 */
	public void addHeaderView() {
		if (mHeaderView != null) {
			mHeaderView.removeAllViews();
			View view;
			view = LayoutInflater.from(mContext).inflate(R.layout.view_search_recommend_header, null);
			TextView search_recommend_title = (TextView) view.findViewById(R.id.search_recommend_title);
			search_recommend_title.setText(R.string.user_recommend_title);
			iniHistorys((ViewGroup) view.findViewById(R.id.history_wrap),
					(RecyclerView) view.findViewById(R.id.history_list));
			mHeaderView.addView(view);
		}
	}

	private void iniHistorys(ViewGroup history_wrap, RecyclerView history_list) {
		mHistory.clear();
		DbUtils db;
		try {
			int limit = 6;
			db = DbUtils.create(mContext);
			// Reads every stored entry sorted on the date column, wipes the table, then saves back
			// only the first six kept in mHistory, so each call trims the table to at most six
			// rows. If findAll or deleteAll throws, mHistory stays empty and the wrap is hidden.
			List<SearchHistory> histroys = db.findAll(Selector.from(SearchHistory.class).orderBy("date", true));
			db.deleteAll(SearchHistory.class);
			if (histroys != null) {
				// 总共显示6个
				if (histroys.size() < 6) {
					limit = histroys.size();
				}
				for (int i = 0; i < limit; i++) {
					mHistory.add(histroys.get(i));
				}
			}
			db.saveAll(mHistory);
		} catch (DbException e) {
			e.printStackTrace();
		}
		history_wrap.setVisibility(mHistory.size() > 0 ? View.VISIBLE : View.GONE);
		try {
			if (mHistory.size() > 0) {
				history_list.setHasFixedSize(true);
				history_list.setNestedScrollingEnabled(false);
				history_list.setLayoutManager(new GridLayoutManager(mContext, 3));
				ButtonTagAdapter mTagAdapter = new ButtonTagAdapter(mContext, (List) mHistory);
				mTagAdapter.setOnItemClickLitener(new ButtonTagAdapter.OnItemClickLitener() {
					@Override
					public void onItemClick(View view, int position) {
						ButtonTag tag = mHistory.get(position);
						if (mOnItemClickLitener != null) {
							mOnItemClickLitener.onItemClick(tag.getName());
						}
					}
				});
				history_list.setAdapter(mTagAdapter);
				// The height is the row count times 38, passed through ViewUtils.getRealLength.
				// For example, 4 entries give ceil(4/3.0) = 2 rows, so 76 is passed.
				history_list.getLayoutParams().height = ViewUtils.getRealLength(mContext,
						(int) Math.ceil(mHistory.size() / 3.0f) * 38);
			}
		} catch (Exception e) {
		}
	}

	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	/**
	 * Receives the name of a tapped history tag.
	 */
	public interface OnItemClickLitener {
		void onItemClick(String word);
	}

}
