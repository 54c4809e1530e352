/*
 * Lists one artist's collection items as a two-column grid. addListAll converts each JSON entry to
 * an Article and then to an IndexGrid, dropping entries that fail either step. It groups the
 * remaining entries into rows of two and appends the rows to the inherited mLists, which
 * ListIndexGridNewAdapter renders. addToList is empty, so single-item additions are ignored.
 */
package com.selroza.wenwan.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.adapter.ListIndexGridNewAdapter;
import com.selroza.wenwan.list.BaseListActivity;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.IndexGrid;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArtistProductListActivity extends BaseListActivity {

	@Override
	public void iniView() {
		setContentView(R.layout.activity_list_default);
		mLoadableContainer = (LoadableContainer) findViewById(R.id.loadableContainer);
		mTopbarTitle = (TextView) findViewById(R.id.title_title);
		mListView = (XListView) findViewById(R.id.list);
		((LinearLayout) findViewById(R.id.title_left))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	@Override
	public void addToList(Object obj) {

	}

	@Override
	public void addListAll(JSONArray obj) {
		try {
			// Items are collected locally and grouped before mLists is touched, so each element of
			// mLists is a row, not a single item.
			ArrayList<IndexGrid> list = new ArrayList<IndexGrid>();
			for (int i = 0; i < obj.length(); i++) {
				JSONObject json = null;
				json = obj.getJSONObject(i);
				IndexGrid index = null;
				Article a = ListArticleAdapter.getArticleSimpleFromJsonObject(json);
				// A null Article or IndexGrid skips that entry without stopping the loop.
				if (a != null) {
					index = IndexGrid.valueOf(a);
				}
				if (index != null)
					list.add(index);
			}
			// rows of two grid items
			List mlist = IndexGrid.groupByList(list, 2);
			// This line is reached only after the whole loop succeeds, so an exception on any
			// entry drops the entire batch.
			mLists.addAll(mlist);
		} catch (Exception e) {
		}
	}

	@Override
	public void iniAdapter() {
		// The adapter receives the same mLists instance that addListAll fills with rows.
		mAdapter = new ListIndexGridNewAdapter(mContext,
				(List) mLists);
	}

	@Override
	public void afterIniPage() {

	}

	@Override
	public void afterIniView() {

	}

}
