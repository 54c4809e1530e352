/*
 * An activity listing the trades of the category named by mTitle, two items to a row, with a
 * header of that category's topics. It converts each response item to an IndexGrid the same way as
 * the fragments, and shows it through ListIndexGridNewAdapter. afterIniView calls addHeaderView,
 * which fetches topics with CateUtils.getCateTopics and adds a vertical topic list only when some
 * come back.
 */
package com.selroza.wenwan.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.adapter.ListIndexGridNewAdapter;
import com.selroza.wenwan.adapter.ListIndexTopicFixedNewAdapter;
import com.selroza.wenwan.list.BaseListActivity;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.IndexGrid;
import com.selroza.wenwan.model.NotifyMsg;
import com.selroza.wenwan.ui.utils.CateUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeListWithTopicActivity extends BaseListActivity {

    /**
     * Null conversions are skipped. An exception on any item drops the whole page, because mGirds
     * is appended only after the loop.
     */
    @Override
    public void addListAll(JSONArray rs) {
        try {
            ArrayList<IndexGrid> mGirds = new ArrayList<IndexGrid>();
            for (int i = 0; i < rs.length(); i++) {
                JSONObject item = rs.getJSONObject(i);
                Article m = ListArticleAdapter.getArticleSimpleFromJsonObject(item);
                IndexGrid grid = m == null ? null : IndexGrid.valueOf(m);
                if (grid != null) {
                    mGirds.add(grid);
                }
            }
            mLists.addAll(IndexGrid.groupByList(mGirds, 2));
        } catch (Exception e) {
        }
    }

    @Override
    public void addToList(Object c) {
    }

    @Override
    public void iniAdapter() {
        mAdapter = new ListIndexGridNewAdapter(mContext, (List) mLists);
    }

    @Override
    public void iniView() {
        setContentView(R.layout.activity_list_default);
        mLoadableContainer = (LoadableContainer) findViewById(R.id.loadableContainer);
        mTopbarTitle = (TextView) findViewById(R.id.title_title);
        mListView = (XListView) findViewById(R.id.list);
        LinearLayout lyLeft = (LinearLayout) findViewById(R.id.title_left);
        lyLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Asks for a list header with an empty placeholder layout; addHeaderView later fills
        // mHeaderView.
        showListHeader = true;
        headerViewId = R.layout.view_empty;
    }

    @Override
    public void afterIniView() {
        addHeaderView();
    }

    @Override
    public void afterIniPage() {
    }


    /**
     * The header is cleared before the request, so it stays empty when the request fails or
     * returns no topics.
     */
    public void addHeaderView() {
        if (mHeaderView != null) {
            mHeaderView.removeAllViews();
            CateUtils.getCateTopics(mContext, mTitle, new CateUtils.CateTopicsCallBack() {

                @Override
                public void success(ArrayList<NotifyMsg.Relate> list) {
                    try {
                        // Topic
                        if (list != null && list.size() > 0) {
                            View headerViewTopic = LayoutInflater.from(mContext).inflate(R.layout.view_trade_list_topic_header_new, null);
                            RecyclerView mcatetopics = (RecyclerView) headerViewTopic.findViewById(R.id.topic_list);
                            // Each topic's articles are reset to an empty list before the adapter
                            // receives them.
                            for (NotifyMsg.Relate relate : list) {
                                relate.setArticles(new ArrayList<>());
                            }
                            mcatetopics.setHasFixedSize(true);
                            mcatetopics.setNestedScrollingEnabled(false);
                            mcatetopics.setLayoutManager(new LinearLayoutManager(mContext));
                            ListIndexTopicFixedNewAdapter adapter = new ListIndexTopicFixedNewAdapter(mContext, list);
                            mcatetopics.setAdapter(adapter);
                            // The topic header is added only for a non-empty list. An exception
                            // while building it leaves the header empty.
                            mHeaderView.addView(headerViewTopic);
                        }
                    } catch (Exception e) {
                    }

                }

                @Override
                public void error(String msg) {
                }
            });
        }
    }
}
