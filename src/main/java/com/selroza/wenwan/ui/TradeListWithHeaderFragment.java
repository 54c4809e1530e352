/*
 * The market home fragment: it loads a paged trade list from a fixed URL and shows a header of hot
 * categories and topics above it. ParseJsonData turns each response into IndexGrid rows, ends
 * paging once mPage reaches the response's maxpage, and keeps any shareData for the share button.
 * onParseJsonData calls addHeaderView, which asks CateUtils.getHotCat for categories and topics
 * and rebuilds the header in its success callback.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.HomeTabNavAdapter;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.adapter.ListIndexGridNewAdapter;
import com.selroza.wenwan.adapter.ListIndexTopicGridAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.Cate;
import com.selroza.wenwan.model.IndexGrid;
import com.selroza.wenwan.model.NotifyMsg;
import com.selroza.wenwan.model.ShareData;
import com.selroza.wenwan.ui.utils.CateUtils;
import com.selroza.wenwan.ui.utils.DialogUtils;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeListWithHeaderFragment extends BaseListFragment {
    /**
     * Set only when a response carries a shareData object; it stays null until then, and the share
     * button does nothing while it is null.
     */
    ShareData shareData;

    /**
     * Same conversion as elsewhere: Article to IndexGrid, nulls dropped, grouped by 2. An
     * exception anywhere discards the whole page.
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
    public void afterIniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    @Override
    public void afterIniPage() {

    }

    /**
     * An empty response sends no handler message at all. Otherwise, message 23 is sent first when
     * paging ends, then 3 or 1 depending on whether the list is non-empty, and 2 on any exception.
     */
    @Override
    public void ParseJsonData(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                JSONArray rs = json.optJSONArray("list");
                // optInt returns 0 when maxpage is missing, so any non-negative page stops paging.
                // With mPage 3 and maxpage 3, hasMoreData becomes false.
                if (mPage >= json.optInt("maxpage")) {
                    hasMoreData = false;
                    mHandler.sendEmptyMessage(23);
                }
                // A missing "list" leaves rs null, and rs.length() then throws into the catch,
                // which sends message 2.
                if (rs.length() > 0) {
                    addListAll(rs);
                    mHandler.sendEmptyMessage(3);
                } else {
                    mHandler.sendEmptyMessage(1);
                }
                if (json.optJSONObject("shareData") != null) {
                    shareData = ShareData.getShareDataFromJSONObject(json.optJSONObject("shareData"));
                }

            } catch (Exception e) {
                UiUtils.logDebug(e.getMessage());
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void onParseJsonData(Boolean isFresh) {
        addHeaderView();
    }

    @Override
    public void iniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_tradelist_with_header, container, false);
        mLoadableContainer = (LoadableContainer) mView.findViewById(R.id.loadableContainer);
        mListView = (XListView) mView.findViewById(R.id.list);
        // The header container is requested here with an empty placeholder layout; addHeaderView
        // fills mHeaderView later.
        showListHeader = true;
        headerViewId = R.layout.view_empty;
        // Only the token and page are left as format placeholders.
        mUrl = "http://data.market-app.example/app/market.php?ver=android_4.3&token=%s&page=%s";
        ((TextView) mView.findViewById(R.id.title_title)).setText("集市");
        mView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.intentToSearch(mContext, 0);
            }
        });

        mView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareData != null) {
                    DialogUtils.shareDialog(mContext, shareData);
                }
            }
        });
    }

    /**
     * Does nothing when no header container exists. The 9 is passed through to getHotCat
     * unchanged. On error the header is left as it was.
     */
    public void addHeaderView() {
        if (mHeaderView != null) {
            CateUtils.getHotCat(mContext, new CateUtils.CatesCallBack2() {

                @Override
                public void success(final ArrayList<Cate> cates, ArrayList<NotifyMsg.Relate> topics) {
                    try {
                        // Old header content is removed inside the callback, so each successful
                        // load replaces the header instead of adding to it.
                        mHeaderView.removeAllViews();
                        View headerView2 = LayoutInflater.from(mContext).inflate(R.layout.view_trade_list_header, null);
                        // The category strip is looked up in the fragment's own layout, not in
                        // headerView2; only the topic grid comes from the inflated header.
                        RecyclerView recyclerView3 = (RecyclerView) mView.findViewById(com.selroza.wenwan.R.id.trade_list_header_ex);

                        // Category
                        try {
                            recyclerView3.setHasFixedSize(true);
                            LinearLayoutManager linearLayoutManagerVertic = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                            recyclerView3.setLayoutManager(linearLayoutManagerVertic);
                            HomeTabNavAdapter mCategoryAdapter = new HomeTabNavAdapter(mContext, cates, true);
                            mCategoryAdapter.setOnItemClickLitener(new HomeTabNavAdapter.OnItemClickLitener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // Opens the subcategory list with the tapped category plus the
                                    // full list of hot categories.
                                    IntentUtils.intentToTradeListWithSubCate(mContext, cates.get(position), cates);
                                }
                            });
                            recyclerView3.setAdapter(mCategoryAdapter);
                        } catch (Exception e) {
                        }

                        // Topic
                        RecyclerView mcatetopics = (RecyclerView) headerView2.findViewById(R.id.trade_list_topic);
                        // The separate try blocks let a failure in the category strip leave the
                        // topic grid, and the adding of headerView2, unaffected.
                        try {
                            if (topics != null && topics.size() > 0) {
                                for (NotifyMsg.Relate relate : topics) {
                                    // Each topic's articles are reset to an empty list before
                                    // being handed to the two-column grid adapter.
                                    relate.setArticles(new ArrayList<>());
                                }
                                mcatetopics.setHasFixedSize(true);
                                mcatetopics.setNestedScrollingEnabled(false);
                                mcatetopics.setLayoutManager(new GridLayoutManager(mContext, 2));
                                ListIndexTopicGridAdapter adapter = new ListIndexTopicGridAdapter(mContext, topics);
                                mcatetopics.setAdapter(adapter);
                            }
                        } catch (Exception e) {
                        }

                        mHeaderView.addView(headerView2);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void error(String msg) {
                }
            }, 9);
        }
    }
}
