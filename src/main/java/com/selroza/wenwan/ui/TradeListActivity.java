/*
 * List screen built on the `BaseListActivity` hooks. `iniView` binds the layout and assigns the
 * base-class fields. `iniAdapter` wraps `mLists` in a `ListIndexGridNewAdapter`. `addListAll`
 * turns each JSON page into `IndexGrid` items and appends them grouped two per row. `mLists`
 * therefore holds rows (lists of `IndexGrid`) rather than single items, which is why the adapter
 * receives it as a raw `List`.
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

public class TradeListActivity extends BaseListActivity {

    @Override
    public void iniView() {
        setContentView(R.layout.activity_list_default);
        // These are base-class fields, so the base class can drive loading and display through
        // them.
        mLoadableContainer = (LoadableContainer) findViewById(R.id.loadableContainer);
        mTopbarTitle = (TextView) findViewById(R.id.title_title);
        mListView = (XListView) findViewById(R.id.list);
        LinearLayout left = (LinearLayout) findViewById(R.id.title_left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void afterIniView() {

    }

    @Override
    public void iniAdapter() {
        mAdapter = new ListIndexGridNewAdapter(mContext, (List) mLists);
    }

    @Override
    public void addToList(Object data) {

    }

    @Override
    public void addListAll(JSONArray data) {
        // Each JSON object becomes an `Article`, then an `IndexGrid`; entries that yield null at
        // either step are skipped. `addAll` comes after the loop, so if any element throws, the
        // exception is swallowed and nothing from that page is appended.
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
            // Valid items are grouped by `groupByList` with size 2, and the groups are appended
            // after the rows already loaded, so successive pages accumulate.
            List<List<IndexGrid>> mLists2 = IndexGrid.groupByList(temp, 2);
            mLists.addAll(mLists2);
        } catch (Exception e) {
        }
    }

    @Override
    public void afterIniPage() {

    }


}
