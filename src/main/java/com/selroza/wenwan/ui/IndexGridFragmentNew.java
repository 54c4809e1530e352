/*
 * Builds a home-page list screen on BaseListFragment. ParseJsonData reads one server response into
 * fields for current and upcoming auctions, topics, three image tiles and serverTime, and
 * onParseJsonData rebuilds the header from those fields, so it needs them parsed first. The header
 * shows the first current auction with a countdown, which a Timer advances once a second by
 * posting to a Handler. It also shows the three image tiles with an optional sign-in dot, and a
 * topic RecyclerView. Parsed fields persist across loads, so a section a later response omits
 * keeps its earlier content.
 */
package com.selroza.wenwan.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListArticleAdapter;
import com.selroza.wenwan.adapter.ListIndexGridNewAdapter;
import com.selroza.wenwan.adapter.ListIndexTopicFixedNewAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.list.BaseListFragment;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.model.IndexGrid;
import com.selroza.wenwan.model.NotifyMsg;
import com.selroza.wenwan.ui.utils.AuctionUtils;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.SharedPreferencesUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.XlistView.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexGridFragmentNew extends BaseListFragment {
    /**
     * Auctions running now, each stamped with the response's serverTime; only the first is shown
     * in the header, and the countdown advances its serverTime.
     */
    private List<Auction> mAuctions = new ArrayList<>();
    /**
     * Auctions not yet started; only the first is read, for the start time in the next-session
     * line.
     */
    private List<Auction> mAuctionPrevs = new ArrayList<>();
    private List<NotifyMsg.Relate> mTopics = new ArrayList<>();
    private long serverTime;
    /**
     * Relates for the three header tiles; each stays null until a response carries the matching
     * imgN object, and a null tile leaves its ImageView untouched.
     */
    private NotifyMsg.Relate img1, img2, img3;
    /**
     * The countdown timer currently running; it is cancelled and replaced on each header rebuild,
     * and cancelled again when the host activity finishes.
     */
    private Timer mAuctionTimer;
    /**
     * Keeps the activity finish listener from being registered more than once across header
     * rebuilds.
     */
    private boolean mAuctionFinishHooked;

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * Creates the fragment through the base factory with the shared empty-state icon, text and
     * layout.
     */
    public static BaseListFragment newInstance(String url) {
        return newInstance(url, R.drawable.ic_none_default, R.string.empty_default, true, R.layout.view_empty, false, IndexGridFragmentNew.class);
    }

    /**
     * Does nothing; grid rows are added in bulk by addListAll.
     */
    @Override
    public void addToList(Object o) {

    }

    /**
     * Turns each JSON object into an Article and then an IndexGrid, skipping any that come back
     * null, and appends IndexGrid.groupByList(grids, 2) to mLists. Nothing is appended until the
     * whole array converts, so any exception drops the entire batch and leaves mLists unchanged.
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
        // Hands mLists to the grid adapter; the raw List cast bypasses generic type checking.
        mAdapter = new ListIndexGridNewAdapter(mContext, (List) this.mLists);

    }

    @Override
    public void iniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ids loadableContainer and list must exist in fragment_indexgrid, since the fields
        // filled here are cast without checks.
        mView = inflater.inflate(R.layout.fragment_indexgrid, container, false);
        mLoadableContainer = (LoadableContainer) mView.findViewById(R.id.loadableContainer);
        mListView = (XListView) mView.findViewById(R.id.list);
    }

    @Override
    public void afterIniView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    }

    @Override
    public void afterIniPage() {
    }

    /**
     * Reads one response; an empty or null string does nothing and sends no handler message. Each
     * auction array, the topic list and each image tile replaces its field only when present and
     * non-empty, so earlier values survive a response that omits them.
     */
    @Override
    public void ParseJsonData(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject mObj = new JSONObject(json);
                // optLong gives 0 when serverTime is absent; every auction parsed below starts its
                // clock from this value.
                serverTime = mObj.optLong("serverTime");
                JSONArray currentAuction = mObj.optJSONArray("currentAuction");
                if (currentAuction != null && currentAuction.length() > 0) {
                    // Cleared only once the new array is known to have entries.
                    mAuctions.clear();
                    for (int i = 0; i < currentAuction.length(); i++) {
                        Auction auction = Auction.getAuctionSimpleFromJSONObject(currentAuction.getJSONObject(i));
                        if (auction != null) {
                            auction.setServerTime(serverTime);
                            mAuctions.add(auction);
                        }
                    }
                }

                JSONArray notstartAuction = mObj.optJSONArray("notstartAuction");
                if (notstartAuction != null && notstartAuction.length() > 0) {
                    mAuctionPrevs.clear();
                    for (int i = 0; i < notstartAuction.length(); i++) {
                        Auction auction = Auction.getAuctionSimpleFromJSONObject(notstartAuction.getJSONObject(i));
                        if (auction != null) {
                            auction.setServerTime(serverTime);
                            mAuctionPrevs.add(auction);
                        }
                    }
                }

                JSONArray mixList = mObj.optJSONArray("mixList");
                if (mixList != null && mixList.length() > 0) {
                    mTopics = NotifyMsg.Relate.getRelateListFromJSONObject(mixList);
                }

                JSONObject img1Obj = mObj.optJSONObject("img1");
                if (img1Obj != null) {
                    img1 = NotifyMsg.Relate.getRelateFromJSONObject(img1Obj);
                    // The tile's image is taken from the object's url key.
                    img1.setImg(img1Obj.optString("url"));
                }

                JSONObject img2Obj = mObj.optJSONObject("img2");
                if (img2Obj != null) {
                    img2 = NotifyMsg.Relate.getRelateFromJSONObject(img2Obj);
                    img2.setImg(img2Obj.optString("url"));
                }

                JSONObject img3Obj = mObj.optJSONObject("img3");
                if (img3Obj != null) {
                    img3 = NotifyMsg.Relate.getRelateFromJSONObject(img3Obj);
                    img3.setImg(img3Obj.optString("url"));
                }

                // A missing list leaves array null, so array.length() throws and the catch sends
                // message 2 instead of 1 or 3.
                JSONArray array = mObj.optJSONArray("list");
                // optInt gives 0 when maxpage is absent, so the check below then holds for any
                // mPage of 0 or more.
                int maxpage = mObj.optInt("maxpage");
                if (mPage >= maxpage) {// 隐藏加载更多
                    hasMoreData = false;
                    mHandler.sendEmptyMessage(23);
                }
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // Each element goes through addToList one at a time, not through
                        // addListAll.
                        addToList(array.getJSONObject(i));
                    }
                    mHandler.sendEmptyMessage(3);
                } else {
                    mHandler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                // Any parse failure lands here; fields already assigned earlier in the try keep
                // their new values.
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Rebuilds the header each time parsing is reported; the isEmpty flag is not read.
     */
    @Override
    public void onParseJsonData(Boolean isEmpty) {
        addHeaderView();
    }

    /**
     * Discards the old header content and inflates a fresh view_index_header_new, so every lookup
     * below finds new views with no tags or listeners. An exception from iniAuction, such as from
     * the cast of mContext to BaseActivity, hides the auction block instead of aborting; iniImgs
     * and iniTopics still run.
     */
    private void addHeaderView() {
        if (mHeaderView != null) {
            mHeaderView.removeAllViews();
            View views = LayoutInflater.from(mContext).inflate(R.layout.view_index_header_new, null);
            mHeaderView.addView(views);
            try {
                if (mAuctions.size() > 0) {
                    iniAuction();
                } else {
                    mHeaderView.findViewById(R.id.auction_wrap).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                mHeaderView.findViewById(R.id.auction_wrap).setVisibility(View.GONE);
            }
            iniImgs();
            iniTopics();
        }
    }

    private void iniImgs() {
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_loading_default);
        // Fixes the tile area's height to half the screen width, e.g. 540 px on a 1080 px wide
        // screen.
        mHeaderView.findViewById(R.id.grid_wrap).getLayoutParams().height = ViewUtils.getScreenWidth(mContext) / 2;
        if (img1 != null) {
            ImageView img = (ImageView) mHeaderView.findViewById(R.id.grid1);
            // All three tiles share one RequestOptions: center-cropped with a loading placeholder.
            Glide.with(mContext).load(img1.getImg()).apply(options).into(img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The click reads the img1 field when tapped, so it opens whichever relate the
                    // field holds at that moment.
                    IntentUtils.goByRelate(mContext, img1);
                }
            });
        }
        if (img2 != null) {
            ImageView img = (ImageView) mHeaderView.findViewById(R.id.grid2);
            Glide.with(mContext).load(img2.getImg()).apply(options).into(img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    IntentUtils.goByRelate(mContext, img2);
                }
            });
        }
        if (img3 != null) {
            ImageView img = (ImageView) mHeaderView.findViewById(R.id.grid3);
            Glide.with(mContext).load(img3.getImg()).apply(options).into(img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    IntentUtils.goByRelate(mContext, img3);
                }
            });
        }

        // Sign-in dots are refreshed last, once the tiles are set.
        iniSign();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs the dot check so it follows the current show-sign-dot preference each time the
        // fragment resumes.
        iniSign();
    }

    /**
     * Shows at most one sign-in dot: all three are hidden first, then the last of img1, img2, img3
     * whose exectype is signIn wins, e.g. with img1 and img3 both signIn only sign3 can show. The
     * dot appears only when the show-sign-dot preference is set. Before the header exists, or when
     * a tile's exectype is null, a lookup throws and the catch ends the method quietly.
     */
    private void iniSign() {
        try {
            View view = null;
            mHeaderView.findViewById(R.id.sign1).setVisibility(View.GONE);
            mHeaderView.findViewById(R.id.sign2).setVisibility(View.GONE);
            mHeaderView.findViewById(R.id.sign3).setVisibility(View.GONE);

            if (img1 != null && img1.getExectype().equals("signIn")) {
                view = mHeaderView.findViewById(R.id.sign1);
            }
            if (img2 != null && img2.getExectype().equals("signIn")) {
                view = mHeaderView.findViewById(R.id.sign2);
            }
            if (img3 != null && img3.getExectype().equals("signIn")) {
                view = mHeaderView.findViewById(R.id.sign3);
            }
            if (view != null && SharedPreferencesUtils.MineSetting.getShowSignDot(mContext)) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Builds the topic list in the header with a vertical LinearLayoutManager; nested scrolling is
     * off so it moves with the outer list instead of scrolling on its own. Any failure here is
     * swallowed.
     */
    private void iniTopics() {
        try {
            RecyclerView list = (RecyclerView) mHeaderView.findViewById(R.id.cate_list);
            list.setHasFixedSize(true);
            list.setNestedScrollingEnabled(false);
            list.setLayoutManager(new LinearLayoutManager(mContext));
            list.setAdapter(new ListIndexTopicFixedNewAdapter(mContext, mTopics));
        } catch (Exception e) {

        }
    }

    /**
     * Fills the auction block from the first current auction and starts its countdown; mAuctions
     * must be non-empty, since get(0) throws otherwise. The title is a fixed string, not a field
     * of the auction.
     */
    private void iniAuction() {
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_loading_default);
        final Auction auction = mAuctions.get(0);

        ImageView pic = (ImageView) mHeaderView.findViewById(R.id.auction_pic);
        Glide.with(mContext).load(auction.getLitPic()).apply(options).into(pic);
        TextView title = (TextView) mHeaderView.findViewById(R.id.auction_title);
        title.setText("限时拍卖专场");
        ViewGroup time_wrap = (ViewGroup) mHeaderView.findViewById(R.id.time_wrap);
        final TextView houer = (TextView) mHeaderView.findViewById(R.id.auction_hour);
        final TextView minute = (TextView) mHeaderView.findViewById(R.id.auction_minute);
        final TextView second = (TextView) mHeaderView.findViewById(R.id.auction_second);
        houer.setTag(auction.getEndTime());
        // Draws the initial hours, minutes and seconds from the response's serverTime before the
        // first tick arrives a second later.
        AuctionUtils.iniAuctionTime(mContext, serverTime, auction.getEndTime(), houer, minute, second, false);
        // Only one countdown runs at a time: the timer from an earlier header is stopped before
        // its replacement starts.
        if (mAuctionTimer != null) {
            mAuctionTimer.cancel();
        }
        final Timer timer = new Timer();
        mAuctionTimer = timer;
        // Created without a Looper argument, the handler binds to the thread running iniAuction,
        // so messages posted from the timer thread are handled there and the TextViews are updated
        // on that thread.
        @SuppressLint("HandlerLeak")
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:
                        // Each tick advances the auction's serverTime by one until it reaches
                        // endTime. For serverTime 100 and endTime 103, ticks bring it to 101, 102
                        // and 103; the fourth tick finds 103 not below 103, cancels this timer and
                        // redraws the final value.
                        if (auction.getServerTime() < auction.getEndTime()) {
                            auction.setServerTime(auction.getServerTime() + 1);
                            AuctionUtils.iniAuctionTime(mContext, auction.getServerTime(), auction.getEndTime(), houer, minute, second, false);
                        } else {
                            // Cancels the captured timer, not mAuctionTimer, so a newer header's
                            // countdown keeps running.
                            timer.cancel();
                            AuctionUtils.iniAuctionTime(mContext, auction.getServerTime(), auction.getEndTime(), houer, minute, second, false);
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // The tag marks a time_wrap that already has a task scheduled; a freshly inflated header
        // has none, so the task is scheduled here.
        if (time_wrap.getTag() == null) {
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    android.os.Message message = new android.os.Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            // First tick after one second, then one every second.
            timer.schedule(task, 1000, 1000);

            // The listener reads mAuctionTimer when the activity finishes, so one registration
            // covers every later replacement timer. mContext must be a BaseActivity; otherwise the
            // cast throws and addHeaderView hides the auction block.
            if (!mAuctionFinishHooked) {
                mAuctionFinishHooked = true;
                ((BaseActivity) mContext).addOnFinishLitener(new BaseActivity.OnFinishLitener() {

                    @Override
                    public void onFinish() {
                        try {
                            if (mAuctionTimer != null) {
                                mAuctionTimer.cancel();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }

            time_wrap.setTag(true);
        }
        // The click captures this header's auction, the first in mAuctions, and opens its detail
        // page by id.
        mHeaderView.findViewById(R.id.auction_wrap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                IntentUtils.intentToAuctionDetail(mContext, auction.getId());
            }
        });


        // The next-session line uses only the first not-started auction's start time, formatted
        // MM/dd HH:mm; with none, the line is hidden.
        if (mAuctionPrevs != null && mAuctionPrevs.size() > 0) {
            mHeaderView.findViewById(R.id.auction_time).setVisibility(View.VISIBLE);
            Auction auctionPrev = mAuctionPrevs.get(0);
            TextView timeNotify = (TextView) mHeaderView.findViewById(R.id.auction_time);
            timeNotify.setText("下一场" + DateUtils.getFormateDate(auctionPrev.getStartTime(), "MM/dd HH:mm") + "开始");
        } else {
            mHeaderView.findViewById(R.id.auction_time).setVisibility(View.GONE);
        }
    }
}
