/*
 * A fragment list of news articles. The base fragment loads each page, addToList turns each JSON
 * item into an Article with repeated ids dropped, and ListNewsAdapter shows the rows.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.adapter.ListNewsAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class NewsListFragment extends BaseListFragment {

	@Override
	public void addToList(Object obj) {
		// Parsed with the static helper on ListArticleAdapter, while the rows are drawn by
		// ListNewsAdapter.
		Article r = ListArticleAdapter.getArticleFromJsonObject((JSONObject) obj);
        // Linear scan by id. A repeated article is dropped and the first copy is kept.
        boolean exist = false;
        Iterator<Object> iterator = mLists.iterator();
        while (iterator.hasNext()) {
            if (r.getId() == ((Article) iterator.next()).getId()) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            mLists.add(r);
        }
	}

	@Override
	public void afterIniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	}

	@Override
	public void iniAdapter() {
		mAdapter = new ListNewsAdapter(mContext, (List) mLists);
	}

	@Override
	public void afterIniPage() {

	}

	@Override
	public void iniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to container, as a fragment view should be. The view fields
		// the base class uses are filled here.
		mView = inflater.inflate(R.layout.fragment_list_default, container, false);
		mLoadableContainer = (LoadableContainer) mView.findViewById(R.id.loadableContainer);
		mListView = (XListView) mView.findViewById(R.id.list);
	}


}
