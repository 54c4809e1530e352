/*
 * Builds a home-page list screen on BaseListFragment whose header holds sign-in and artist buttons
 * and a list of current auctions, with a search button wired from the page layout. ParseJsonData
 * reads one response into serverTime, mAuctions and artistData and passes the list array to
 * addListAll, which appends grid rows to mLists. onParseJsonData rebuilds the header from those
 * fields, so it needs them parsed first. onResume re-runs iniBar so the sign-in dot follows the
 * current preference.
 */
package com.selroza.wenwan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.adapter.ListIndexAuctionFixedAdapter;
import com.selroza.wenwan.adapter.ListIndexGridNewAdapter;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.model.IndexGrid;
import com.selroza.wenwan.model.NotifyMsg;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.LoginUtils;
import com.selroza.wenwan.ui.utils.SharedPreferencesUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexNewFragment extends BaseListFragment {
    /**
     * Current auctions, each stamped with the response's serverTime; replaced only when a response
     * carries a non-empty auctionList.
     */
    private List<Auction> mAuctions = new ArrayList<>();
    private long serverTime;
    /**
     * Stays null until a response carries craftExec, and keeps its last value when later responses
     * omit it.
     */
    NotifyMsg.Relate artistData;

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * Reloads through the base init(), discarding any exception it throws.
     */
    public void hotNeedFreash() {
        try {
            init();
        } catch (Exception e) {
        }
    }

    public static BaseListFragment newInstance(String url) {
        return newInstance(url, R.drawable.ic_none_default, R.string.empty_default, true, R.layout.view_empty, false, IndexNewFragment.class);
    }

    @Override
    public void addToList(Object o) {

    }

    /**
     * Converts each object to an Article and then an IndexGrid, drops nulls, and appends
     * IndexGrid.groupByList(grids, 2) to mLists; nothing is appended until the loop finishes, so
     * any exception drops the whole batch.
     */
    @Override
    public void addListAll(JSONArray array) {
        try {
            List<IndexGrid> grids = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Article article = ListArticleAdapter.getArticleSimpleFromJsonObject(obj);
                IndexGrid grid = null;
                if (article != null) {
                    grid = IndexGrid.valueOf(article);
                }
                if (grid != null) {
                    grids.add(grid);
                }
            }

            this.mLists.addAll(IndexGrid.groupByList(grids, 2));

        } catch (Exception e) {
        }
    }

    @Override
    public void iniAdapter() {
        mAdapter = new ListIndexGridNewAdapter(mContext, (List) this.mLists);

    }

    @Override
    public void iniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_index_new and wires the search button once per view creation.
        mView = inflater.inflate(R.layout.fragment_index_new, container, false);
        mLoadableContainer = (LoadableContainer) mView.findViewById(R.id.loadableContainer);
        mListView = (XListView) mView.findViewById(R.id.list);
        mView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.intentToSearch(mContext);
            }
        });
    }

    @Override
    public void afterIniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    }

    @Override
    public void afterIniPage() {
    }

    /**
     * An empty or null string does nothing and sends no message. A missing list leaves array null,
     * so array.length() throws and the catch sends message 2; with maxpage absent, optInt gives 0
     * and the last-page branch runs.
     */
    @Override
    public void ParseJsonData(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject mObj = new JSONObject(json);
                // optLong yields 0 when serverTime is absent; this value stamps each auction and
                // is later passed to the auction adapter.
                serverTime = mObj.optLong("serverTime");
                JSONArray auctionLit = mObj.optJSONArray("auctionList");

                if (auctionLit != null && auctionLit.length() > 0) {
                    mAuctions.clear();
                    for (int i = 0; i < auctionLit.length(); i++) {
                        Auction auction = Auction.getAuctionSimpleFromJSONObject(auctionLit.getJSONObject(i));
                        if (auction != null) {
                            auction.setServerTime(serverTime);
                            mAuctions.add(auction);
                        }
                    }
                }

                // The artist button of the header opens this relate, as in IndexV2Fragment.
                JSONObject craft = mObj.optJSONObject("craftExec");
                if (craft != null) {
                    artistData = NotifyMsg.Relate.getRelateFromJSONObject(craft);
                }

                JSONArray array = mObj.optJSONArray("list");

                int maxpage = mObj.optInt("maxpage");
                if (mPage >= maxpage) {// 隐藏加载更多
                    hasMoreData = false;
                    mHandler.sendEmptyMessage(23);
                }
                if (array.length() > 0) {
                    // The whole array goes to addListAll, which appends grid rows to mLists before
                    // message 3 is sent.
                    addListAll(array);
                    mHandler.sendEmptyMessage(3);
                } else {
                    mHandler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Rebuilds the header after every parse regardless of isEmpty.
     */
    @Override
    public void onParseJsonData(Boolean isEmpty) {
        addHeaderView();
    }

    /**
     * Replaces the header content with a fresh view_index_header_new2 each time, so the auction
     * list and buttons are rebound on each load.
     */
    private void addHeaderView() {
        if (mHeaderView != null) {
            mHeaderView.removeAllViews();
            View views = LayoutInflater.from(mContext).inflate(R.layout.view_index_header_new2, null);
            mHeaderView.addView(views);
            iniAuction();
            iniBar();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        iniBar();
    }

    /**
     * Hides the sign4 dot, then shows it again only when the show-sign-dot preference is set. The
     * sign button opens the sign-in page for a logged-in user and the login flow otherwise; the
     * artist button passes artistData as it stands at click time. Before the header exists the
     * first lookup throws and the catch skips the rest, so the buttons get listeners only once
     * addHeaderView has run.
     */
    private void iniBar() {
        try {
            View view = null;
            view = mHeaderView.findViewById(R.id.sign4);
            view.setVisibility(View.GONE);

            if (view != null && SharedPreferencesUtils.MineSetting.getShowSignDot(mContext)) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }

            mHeaderView.findViewById(R.id.btn_sign).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mApp.isLogin()) {
                        IntentUtils.intentToSign(mContext);
                    } else {
                        LoginUtils.goToLogin(mContext);
                    }
                }
            });

            mHeaderView.findViewById(R.id.btn_artist).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.goByRelate(mContext, artistData);
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Shows the auction list and its title together, or hides both when mAuctions is empty. The
     * adapter gets the serverTime of the latest response, the same value stamped on each auction;
     * any exception leaves the views as inflated.
     */
    private void iniAuction() {
        try {
            if (mAuctions != null && mAuctions.size() > 0) {
                mHeaderView.findViewById(R.id.auction_list).setVisibility(View.VISIBLE);
                mHeaderView.findViewById(R.id.auction_title_wrap).setVisibility(View.VISIBLE);
                RecyclerView list = (RecyclerView) mHeaderView.findViewById(R.id.auction_list);
                list.setHasFixedSize(true);
                list.setNestedScrollingEnabled(false);
                list.setLayoutManager(new LinearLayoutManager(mContext));
                ListIndexAuctionFixedAdapter adapter = new ListIndexAuctionFixedAdapter(mContext, mAuctions);
                adapter.setServerTime(serverTime);
                list.setAdapter(adapter);
            } else {
                mHeaderView.findViewById(R.id.auction_list).setVisibility(View.GONE);
                mHeaderView.findViewById(R.id.auction_title_wrap).setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }

    }
}
