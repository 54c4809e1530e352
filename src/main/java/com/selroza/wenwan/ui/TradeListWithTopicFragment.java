/*
 * Shows one category's trade articles as a list of grouped grid rows, under a header listing that
 * category's topics. newInstance builds the paging URL from the category and stores the category
 * in the arguments. iniView reads it back into mCate, and afterIniView then calls addHeaderView,
 * which loads the topics asynchronously. addListAll turns each page of JSON into grouped IndexGrid
 * rows in mLists. iniAdapter hands mLists to the grid adapter.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.adapter.ListIndexGridNewAdapter;
import com.selroza.wenwan.adapter.ListIndexTopicFixedNewAdapter;
import com.selroza.wenwan.list.BaseListFragment;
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

public class TradeListWithTopicFragment extends BaseListFragment {
    /**
     * Category read from the "CATE" argument in iniView. addHeaderView uses it, so iniView must
     * run first.
     */
    String mCate;

    @Override
    public void afterIniPage() {

    }

    @Override
    public void afterIniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         addHeaderView();
    }

    @Override
    public void addListAll(JSONArray array) {
        // Grouping and addAll only run after the loop finishes. So if any entry throws, nothing
        // from this page is added.
        try {
            ArrayList<IndexGrid> temp = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Article article = ListArticleAdapter.getArticleSimpleFromJsonObject(obj);
                // An entry is skipped when parsing yields no Article or the conversion yields no
                // IndexGrid.
                IndexGrid it = null;
                if (article != null) {
                    it = IndexGrid.valueOf(article);
                }
                if (it != null) {
                    temp.add(it);
                }
            }
            // The grid items are grouped with a size of 2. mLists therefore holds these groups
            // rather than single items.
            List<List<IndexGrid>> grids = IndexGrid.groupByList(temp, 2);
            mLists.addAll(grids);
        } catch (Exception e) {
        }
    }

    @Override
    public void iniAdapter() {
        // The raw List cast is needed because mLists holds List<IndexGrid> groups, not single
        // items.
        mAdapter = new ListIndexGridNewAdapter(mContext, (List) mLists);
    }

    public void addHeaderView() {
        if (mHeaderView != null) {
            // Clears any earlier header first, so calling this again does not stack a second topic
            // header.
            mHeaderView.removeAllViews();
            CateUtils.getCateTopics(mContext, mCate, new CateUtils.CateTopicsCallBack() {
                @Override
                public void success(ArrayList<NotifyMsg.Relate> relates) {
                    try {
                        // A null or empty topic list leaves the header empty; error() does the
                        // same.
                        if (relates != null && relates.size() > 0) {
                            View headerView = LayoutInflater.from(mContext).inflate(R.layout.view_trade_list_topic_header_new, null);
                            final RecyclerView topicList = (RecyclerView) headerView.findViewById(R.id.topic_list);

                            // Replaces null article lists with empty ones, so the topic adapter
                            // always receives a non-null list for each topic.
                            for (NotifyMsg.Relate t : relates) {
                                if (t.getArticles() == null) {
                                    t.setArticles(new ArrayList<>());
                                }
                            }

                            topicList.setHasFixedSize(true);
                            // Turns off nested scrolling so the header's list does not scroll on
                            // its own inside the outer list.
                            topicList.setNestedScrollingEnabled(false);
                            topicList.setLayoutManager(new LinearLayoutManager(mContext));
                            topicList.setAdapter(new ListIndexTopicFixedNewAdapter(mContext, relates));
                            mHeaderView.addView(headerView);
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

    @Override
    public void addToList(Object object) {

    }

    @Override
    public void iniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_list_default, container, false);
        mLoadableContainer = (LoadableContainer) mView.findViewById(R.id.loadableContainer);
        mListView = (XListView) mView.findViewById(R.id.list);
        showListHeader = true;
        headerViewId = R.layout.view_empty;
        mCate = getArguments().getString("CATE");
    }

    public static TradeListWithTopicFragment newInstance(String cate) {
        // The category is appended as a query value. The base newInstance then gets two extra %s
        // placeholders, labelled token and page, which this code leaves unfilled.
        String MEMBER_TOPICS_URL = "http://data.shop-api.example/app/shouye_v4_list.php?cate=" + cate;
        TradeListWithTopicFragment fragment = (TradeListWithTopicFragment) newInstance((String) (MEMBER_TOPICS_URL + "&ver=android_4.3&token=%s&page=%s"), R.drawable.ic_none_default, R.string.empty_trade, false, 0, false, TradeListWithTopicFragment.class);
        // Relies on the base newInstance having set arguments; iniView reads "CATE" back from
        // them.
        fragment.getArguments().putString("CATE", cate);
        return fragment;
    }
}
