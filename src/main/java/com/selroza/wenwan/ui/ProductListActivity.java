/*
 * Shows a product list in which each JSON item becomes an Article-based IndexGrid. Each page's
 * grids are passed through IndexGrid.groupByList before being appended to mLists for
 * ListIndexGridNewAdapter. Items arrive only through addListAll; addToList is left empty.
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

public class ProductListActivity extends BaseListActivity {

    @Override
    public void addToList(Object object) {

    }

    @Override
    public void addListAll(JSONArray array) {
        // Grids are collected locally and appended only at the end. If any item throws, the catch
        // swallows it and nothing from that array is added.
        try {
            ArrayList<IndexGrid> grids = new ArrayList<>();
            // Items whose Article or IndexGrid conversion returns null are skipped.
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Article article = ListArticleAdapter.getArticleSimpleFromJsonObject(json);
                IndexGrid indexGrid = null;
                if (article != null) {
                    indexGrid = IndexGrid.valueOf(article);
                }
                if (indexGrid != null) {
                    grids.add(indexGrid);
                }
            }
            // The collected grids go to groupByList with a group size of 2, so the entries added
            // to mLists are what groupByList returns, not the single grids.
            mLists.addAll(IndexGrid.groupByList(grids, 2));
        } catch (Exception e) {
        }
    }

    @Override
    public void afterIniPage() {

    }

    @Override
    public void iniAdapter() {
        mAdapter = new ListIndexGridNewAdapter(mContext, (List) mLists);
    }

    @Override
    public void afterIniView() {
    }

    @Override
    public void iniView() {
        // The layout must contain views with these ids and the cast types, including a
        // LinearLayout for title_left; otherwise the casts throw.
        setContentView(R.layout.activity_list_default);
        mLoadableContainer = (LoadableContainer) findViewById(R.id.loadableContainer);
        mTopbarTitle = (TextView) findViewById(R.id.title_title);
        mListView = (XListView) findViewById(R.id.list);
        LinearLayout title_left = (LinearLayout) this.findViewById(R.id.title_left);
        title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
