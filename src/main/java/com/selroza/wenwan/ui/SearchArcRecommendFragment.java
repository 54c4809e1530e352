/*
 * Shows a general article list whose header holds the most recent searches as a three-column grid
 * of tags. iniView sets the list URL and header flags, and afterIniView builds the header.
 * addHeaderView can be called again later to rebuild the header from the database. Tapping a tag
 * passes its name to the registered OnItemClickLitener.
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
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.adapter.ListSimpleArticleAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.ButtonTag;
import com.selroza.wenwan.model.SearchHistory;
import com.selroza.wenwan.ui.utils.ViewUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchArcRecommendFragment extends BaseListFragment {

    /**
     * Entries shown in the history grid. The list is refilled on each header rebuild and read by
     * position in the click handler.
     */
    private List<SearchHistory> mHistory = new ArrayList<SearchHistory>();

	@Override
	public void iniAdapter() {
		mAdapter = new ListSimpleArticleAdapter((List) mLists, mContext); 
	}

	@Override
	public void addToList(Object o) {
		// Keeps the first article seen for each id and drops later ones with the same id.
		Article item = ListArticleAdapter.getArticleFromJsonObject((JSONObject) o);
		boolean flag = false;
		for (Object obj :mLists) {
			if (item.getId() == ((Article) obj).getId()) {
				flag = true;
				break;
			}
		}
		if (!flag)
			mLists.add(item);
		
	}

	@Override
	public void iniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_list_default, container, false);
		mLoadableContainer = (LoadableContainer) mView.findViewById(R.id.loadableContainer);
		mListView = (XListView) mView.findViewById(R.id.list);
    	// Header flag, header layout and URL template, with %s left for token and page.
    	showListHeader = true;
    	headerViewId = R.layout.view_empty;
    	mUrl = "http://data.appservice.example/app/conlist.php?action=conlist&ver=android_4.3&token=%s&page=%s";
	}

	@Override
	public void afterIniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		addHeaderView();
	}

	@Override
	public void afterIniPage() {
		
	}

	/**
	 * Does nothing until a header view exists. Each call clears the old header first, so
	 * rebuilding never stacks copies.
	 */
	public void addHeaderView() {
		if (mHeaderView != null) {
			mHeaderView.removeAllViews();
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_recommend_header, null);
			TextView title = (TextView) view.findViewById(R.id.search_recommend_title);
			title.setText(R.string.arc_recommend_title);
			
	        iniHistorys((ViewGroup) view.findViewById(R.id.history_wrap), (RecyclerView) view.findViewById(R.id.history_list));
	        
			mHeaderView.addView(view);
		}
	}

	/**
	 * Loads history newest first (orderBy with true sorts descending), deletes every stored row
	 * and saves back at most six, which trims the table to what the grid shows. Example: 9 stored
	 * searches leave the 6 newest. A database error is printed, and the grid shows whatever was
	 * collected before it.
	 */
	private void iniHistorys(ViewGroup viewGroup, RecyclerView mHistoryList) {
		mHistory.clear();
		try {
			DbUtils db = DbUtils.create(mContext);
			List<SearchHistory> list = db.findAll(Selector.from(SearchHistory.class).orderBy("date", true));
			db.deleteAll(SearchHistory.class);
			// keep only the six most recent entries
			if (list != null) {
				int max = list.size() >= 6 ?6: list.size();
				for (int i = 0; i < max; i++) {
					mHistory.add(list.get(i));
				}
			}
			
			db.saveAll(mHistory);
		} catch (DbException e) {
			e.printStackTrace();
		}

		// The history section is hidden when there is nothing to show.
		viewGroup.setVisibility(mHistory.size() > 0? View.VISIBLE: View.GONE);
		try {
	        if (mHistory.size() > 0) {
	        	mHistoryList.setHasFixedSize(true);
	        	mHistoryList.setNestedScrollingEnabled(false);
	        	mHistoryList.setLayoutManager(new GridLayoutManager(mContext, 3) );
	        	ButtonTagAdapter historyAdapter = new ButtonTagAdapter(mContext, (List) mHistory);
				historyAdapter.setOnItemClickLitener(new ButtonTagAdapter.OnItemClickLitener () {
					
					@Override
					public void onItemClick(View view, int position) {
						ButtonTag item = (ButtonTag) mHistory.get(position);
			    		if (mOnItemClickLitener != null) {
			    			mOnItemClickLitener.onItemClick(item.getName());
			    		}
					}
				});
				mHistoryList.setAdapter(historyAdapter);
	    		// Fixes the height to whole grid rows of 38 units each, converted by ViewUtils.
	    		// With nested scrolling off, the grid shows every row inside the header. Example:
	    		// 5 entries make ceil(5/3) = 2 rows, or 76 units.
	    		mHistoryList.getLayoutParams().height = ViewUtils.getRealLength(mContext, (int) Math.ceil(mHistory.size() / 3f) * 38);;
			}
		} catch (Exception e) {
		}
	}
	
	public interface OnItemClickLitener {
		public void onItemClick(String name);
	};
 	/**
 	 * Receives the name of a tapped history tag. If no listener is set, taps do nothing.
 	 */
 	private OnItemClickLitener mOnItemClickLitener;
	
	public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
		this.mOnItemClickLitener = onItemClickLitener;
	}
	
}
