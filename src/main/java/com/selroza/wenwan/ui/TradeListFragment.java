/*
 * Fragment form of the two-column trade list, built on the `BaseListFragment` hooks. `iniView`
 * inflates the layout into `mView` and binds the loading container and list. `iniAdapter` wraps
 * `mLists` in a `ListIndexGridNewAdapter`. `addListAll` converts each JSON page into `IndexGrid`
 * items grouped two per row and appends them.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.adapter.ListIndexGridNewAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.IndexGrid;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeListFragment extends BaseListFragment {

    @Override
    public void iniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with `attachToRoot` false; `mView` and the two bound views are base-class
        // fields.
        mView = inflater.inflate(R.layout.fragment_list_default, container, false);
        mLoadableContainer = (LoadableContainer) mView.findViewById(R.id.loadableContainer);
        mListView = (XListView) mView.findViewById(R.id.list);
    }

    @Override
    public void afterIniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    }

    @Override
    public void iniAdapter() {
        // `mLists` holds rows of `IndexGrid`, hence the raw `List` cast.
        mAdapter = new ListIndexGridNewAdapter(mContext, (List) mLists);
    }

    @Override
    public void addToList(Object data) {

    }

    @Override
    public void addListAll(JSONArray data) {
        // JSON objects that give no `Article` or no `IndexGrid` are dropped. Any exception
        // discards the whole page, because rows are appended only after the loop ends.
        try {
            ArrayList<IndexGrid> temp = new ArrayList<IndexGrid>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject json = data.getJSONObject(i);
                IndexGrid item = null;
                Article article = ListArticleAdapter.getArticleSimpleFromJsonObject(json);
                if (article != null)
                    item = IndexGrid.valueOf(article);
                if (item != null)
                    temp.add(item);
            }
            // Pairs of items become rows, which are added after the existing rows so that later
            // pages extend the list.
            List<List<IndexGrid>> mLists2 = IndexGrid.groupByList(temp, 2);
            mLists.addAll(mLists2);
        } catch (Exception e) {
        }
    }

    @Override
    public void afterIniPage() {

    }


}
