/*
 * Home-screen list fragment: the base load-list class fetches a JSON feed and shows it in a
 * two-column grid, and this class rebuilds a header above the grid with an auction strip, shortcut
 * buttons and a row of category labels. The base class gets the model class, URL, adapter and
 * layout manager from the overrides, then calls initViewAfterListLoad with each response. That
 * method stores serverTime, and for type 0 it parses the auctions and craftExec, inflates a fresh
 * header and calls iniAuction and then iniBar. onResume calls iniBar again, which refreshes the
 * sign dot and re-attaches the click listeners. Whenever mCateList is still empty, iniBar also
 * asks CateUtils for the categories again, and the category clicks read that list at click time.
 */
package com.selroza.wenwan.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnovik.base.base.BaseLoadListFragment;
import com.talnovik.base.http.HttpUtils;
import com.talnovik.base.http.RequestSuccess;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListIndexAuctionFixedAdapter;
import com.selroza.wenwan.adapter.ListV2Adapter;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.model.Cate;
import com.selroza.wenwan.model.ListDataV2;
import com.selroza.wenwan.model.NotifyMsg;
import com.selroza.wenwan.ui.utils.CateUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.LoginUtils;
import com.selroza.wenwan.ui.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexV2Fragment extends BaseLoadListFragment {
    @Override
    protected Class getClassName() {
        return ListDataV2.class;
    }

    @Override
    protected String getUrl() {
        // HttpUtils' default parameter string is appended straight onto the fixed query, with no
        // separator added here.
        return "http://data.sample-shop.example/app/shouye_v7.php?&ver=android_4.3" + HttpUtils.getDefultParamsStr();
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        // The grid adapter is built over the base class's mList, cast raw to ArrayList.
        return new ListV2Adapter((ArrayList) mList);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Two columns per row.
        return new GridLayoutManager(mContext, 2);
    }

    @Override
    protected void initViewBeforeListLoad() {
    }

    /**
     * Filled only by a type 0 response with a non-empty auctionList. An empty or missing list
     * leaves the previous auctions in place.
     */
    private List<Auction> mAuctions = new ArrayList<Auction>();
    /**
     * Replaced by a newly inflated view on every type 0 response, and null until the first one
     * arrives.
     */
    View headerView;

    @Override
    protected void initViewAfterListLoad(int type, RequestSuccess req) {
        final JSONObject data = req.getData();

        // Any exception in this block, such as a JSONException from getJSONObject, silently skips
        // every remaining step for this response.
        try {
            // optLong yields 0 when serverTime is missing, and that 0 is still passed on to the
            // adapters and auctions.
            serverTime = data.optLong("serverTime");

            // The grid adapter gets the time on every response type, not only on type 0.
            if (mAdapter != null) {
                ((ListV2Adapter) mAdapter).setServerTime(serverTime);
            }
            // Only type 0 rebuilds the header. Any other type only refreshes serverTime in the
            // grid adapter.
            if (type == 0) {
                JSONArray list = data.optJSONArray("auctionList");
                if (list != null && list.length() > 0) {
                    mAuctions.clear();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject obj = list.getJSONObject(i);
                        // Entries that parse to null are skipped, so mAuctions can end up shorter
                        // than auctionList.
                        Auction replacedAuction = Auction.getAuctionSimpleFromJSONObject(obj);
                        if (replacedAuction != null) {
                            replacedAuction.setServerTime(serverTime);
                            mAuctions.add(replacedAuction);
                        }
                    }
                }


                // When craftExec is absent, artistData keeps whatever an earlier response set, or
                // stays null.
                JSONObject obj = data.optJSONObject("craftExec");
                if (obj != null) {
                    artistData = NotifyMsg.Relate.getRelateFromJSONObject(obj);
                }


                headerView = LayoutInflater.from(mContext).inflate(R.layout.view_index_header_new2, null);

                // Removing old headers first keeps repeated type 0 loads from stacking several
                // headers above the grid.
                mAdapter.removeAllHeaderView();
                mAdapter.addHeaderView(headerView);

                // Both helpers look views up in headerView, so they must run after it is inflated
                // and attached.
                iniAuction();
                iniBar();

            }
        } catch (Exception ex) {
        }
    }

    /**
     * One value shared by the grid adapter, every parsed Auction and the auction strip's adapter.
     */
    long serverTime;

    /**
     * Shows the auction strip and its title together when mAuctions has entries, and hides both
     * otherwise. For example, 3 auctions give a vertical list of 3 rows, and 0 auctions set both
     * views to GONE.
     */
    private void iniAuction() {
        try {
            if (mAuctions != null && mAuctions.size() > 0) {

                headerView.findViewById(R.id.auction_list).setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.auction_title_wrap).setVisibility(View.VISIBLE);
                RecyclerView list = (RecyclerView) headerView.findViewById(R.id.auction_list);
                list.setHasFixedSize(true);
                // Turning off nested scrolling lets the outer grid scroll the header's list with
                // it, instead of the inner list scrolling on its own.
                list.setNestedScrollingEnabled(false);
                list.setLayoutManager(new LinearLayoutManager(mContext));
                ListIndexAuctionFixedAdapter auctionAdapter = new ListIndexAuctionFixedAdapter(mContext, mAuctions);
                auctionAdapter.setServerTime(serverTime);
                list.setAdapter(auctionAdapter);
            } else {
                headerView.findViewById(R.id.auction_list).setVisibility(View.GONE);
                headerView.findViewById(R.id.auction_title_wrap).setVisibility(View.GONE);
            }
        } catch (Exception ex) {

        }
    }


    /**
     * Passed as-is to IntentUtils.goByRelate when the artist button is tapped, even if it is still
     * null.
     */
    NotifyMsg.Relate artistData;


    ArrayList<Cate> mCateList = new ArrayList<Cate>();

    private void iniBar() {


        // The fetch is asynchronous and only appends to mCateList on success. The slot list and
        // any error are ignored, so after a failure the list stays empty and the next iniBar call
        // tries again.
        if (mCateList.size() == 0) {
            CateUtils.getHotCat(mContext, new CateUtils.CatesCallBack2() {
                @Override
                public void success(ArrayList<Cate> cates, ArrayList<NotifyMsg.Relate> slotList) {
                    mCateList.addAll(cates);
                }

                @Override
                public void error(String msg) {
                }
            }, 9);
        }

        try {
            if (headerView != null) {
                final View sign4 = headerView.findViewById(R.id.sign4);

                sign4.setVisibility(View.GONE);
                // The sign dot is shown only when the saved setting says so, and it is re-read
                // each time onResume calls iniBar.
                if (sign4 != null && SharedPreferencesUtils.MineSetting.getShowSignDot(mContext)) {
                    sign4.setVisibility(View.VISIBLE);
                } else {
                    sign4.setVisibility(View.GONE);
                }

                headerView.findViewById(R.id.btn_sign).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Signing in requires a logged-in user. Anyone else is sent to the login
                        // screen instead.
                        if (BaseApplication.getInstance().isLogin()) {
                            IntentUtils.intentToSign(mContext);
                        } else {
                            LoginUtils.goToLogin(mContext);
                        }
                    }
                });

                headerView.findViewById(R.id.btn_artist).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.goByRelate(mContext, artistData);
                    }
                });


                headerView.findViewById(R.id.btn_stream).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Each of the three shortcut buttons switches MainActivity to a page
                            // (1, 2 or 3). A null activity or a host of another type is caught and
                            // ignored.
                            MainActivity activity = (MainActivity) getActivity();
                            activity.toPage(1);
                        } catch (Exception ex) {
                        }
                    }
                });

                headerView.findViewById(R.id.btn_auction).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            MainActivity activity = (MainActivity) getActivity();
                            activity.toPage(2);
                        } catch (Exception ex) {
                        }
                    }
                });


                headerView.findViewById(R.id.btn_trade).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            MainActivity activity = (MainActivity) getActivity();
                            activity.toPage(3);
                        } catch (Exception ex) {
                        }
                    }
                });

                final ViewGroup tradeList = (ViewGroup) headerView.findViewById(R.id.tradeList);

                // Child i of tradeList is matched with category i, and the click opens the
                // category only when the label text equals that category's name. Before the
                // categories load, when they differ, or when the child index is past the list
                // size, the click does nothing.
                for (int i = 0; i < tradeList.getChildCount(); i++) {
                    // The index is copied into a final local so that each anonymous listener keeps
                    // its own child position.
                    final int finalI = i;
                    tradeList.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCateList != null && mCateList.size() > finalI) {
                                if(((TextView) tradeList.getChildAt(finalI)).getText().equals(mCateList.get(finalI).getName())){
                                    // The whole category list is passed along with the chosen
                                    // category.
                                    IntentUtils.intentToTradeListWithSubCate(mContext, mCateList.get(finalI),mCateList);
                                }
                            }
                        }
                    });
                }
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Before the first type 0 load, headerView is null, so this call can only start the category
     * fetch.
     */
    @Override
    public void onResume() {
        super.onResume();
        iniBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_v2;
    }
}
