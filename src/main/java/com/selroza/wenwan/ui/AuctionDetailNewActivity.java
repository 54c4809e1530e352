/*
 * Shows one auction: its image, optional video, description, price details, a live status bar, a
 * bid input and a list of interaction entries inside a right-side drawer. onCreate reads the
 * auction id from the launching intent, injects the views and calls init, which fetches the
 * auction; on success it builds AuctionBidUtils around the bid input and calls iniView to render
 * everything. iniView also starts a 5-second Timer whose Handler calls reflash on the main thread;
 * reflash refetches the auction and, when something changed, swaps mData and re-renders through
 * relashView. mDialogs is the one list backing the interaction adapter, filled by addToList from
 * initial, periodic and pull-to-refresh loads. iniStatusBar keeps a separate 1-second ticker that
 * advances the auction's server time locally.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pili.pldroid.player.widget.PLVideoView;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.ListAuctionDialogAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.model.AuctionDialog;
import com.selroza.wenwan.model.KV;
import com.selroza.wenwan.model.Photo;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.model.Square;
import com.selroza.wenwan.ui.utils.AccountUtils;
import com.selroza.wenwan.ui.utils.AuctionBidUtils;
import com.selroza.wenwan.ui.utils.AuctionUtils;
import com.selroza.wenwan.ui.utils.ContentUtils;
import com.selroza.wenwan.ui.utils.DialogUtils;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.LoginUtils;
import com.selroza.wenwan.ui.utils.ReplyUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.VideoUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.ContentView;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.MediaControllerEx;
import com.selroza.wenwan.widget.XlistView.XListView;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AuctionDetailNewActivity extends BaseActivity {

    @ViewInject(R.id.loadableContainer)
    private LoadableContainer mLoadableContainer;

    /**
     * Holds this activity, so the casts to Activity and to BaseActivity further down always
     * succeed.
     */
    private Context mContext = this;
    /**
     * Defaults to 0 when the intent has no "id" extra; it is used only for the first fetch, and
     * later fetches use mData.getId().
     */
    private int id;
    /**
     * Null until the first fetch succeeds; onShare and the init error path test it, while the
     * rendering methods run only after it is set.
     */
    private Auction mData;

    /**
     * Created in the first fetch's success callback; relashView, the footer button and
     * onActivityResult use it without a null check, so they depend on that fetch having succeeded.
     */
    AuctionBidUtils auctionBidUtils;

    ListAuctionDialogAdapter mAuctionDialogAdapter;

    @ViewInject(R.id.bar_wrap)
    private View barWrap;


    @ViewInject(R.id.dialog_list)
    private XListView listView;

    @ViewInject(R.id.list_content)
    private DrawerLayout drawerLayout;

    @ViewInject(R.id.slider)
    private LinearLayout slider;

    private ArrayList<Square.Banner> banners = new ArrayList<>();

    @OnClick(R.id.header_close)
    public void onFinish(View v) {
        finish();
    }

    @OnClick(R.id.header_right)
    public void onShare(View v) {
        // Sharing does nothing until the auction has loaded.
        if (mData != null)
            DialogUtils.showShareDialog((Activity) mContext, mData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_detail_new);
        id = this.getIntent().getIntExtra("id", 0);
        // Must follow setContentView so the annotated view fields can be found, and must precede
        // showLoading, which uses the injected container.
        ViewUtils.inject(this);
        mLoadableContainer.showLoading();
        init();
    }


    public void init() {
        // The trailing 0 sits in the same position where reflash passes the id of the newest known
        // entry; the first load starts from none.
        AuctionUtils.getAuction((Activity) mContext, id, new AuctionUtils.AuctionCallBack() {
            @Override
            public void success(Auction data) {
                mData = data;
                mLoadableContainer.showContent();
                // Hiding the tip dialog triggers a refresh that also empties the price field; the
                // price EditText and submit view are passed in for AuctionBidUtils to use.
                auctionBidUtils = new AuctionBidUtils((Activity) mContext, mData, new TipDialog.DialogHideCallback() {
                    @Override
                    public void onHide() {
                        try {
                            reflash(true);
                        } catch (Exception e) {

                        }

                    }
                }, ((EditText) findViewById(R.id.input_add_price)), findViewById(R.id.input_add_price_submit));

                iniView();
            }

            @Override
            public void error(String msg) {
                // A failure is shown only if nothing has loaded yet; once data exists, the page
                // keeps showing it.
                if (mData == null)
                    mLoadableContainer.showFailed(msg);
            }
        }, 0, true);

    }


    /**
     * Takes the id of the last element of mDialogs, which is the newest because addToList appends
     * new entries at the end; with ids [10, 11, 12] it asks the server for entries after 12, and
     * with an empty list it sends 0.
     */
    public void reflash(final boolean clearPrice) {

        int max=0;
        if(mDialogs!=null&&mDialogs.size()>0){
            max=mDialogs.get(mDialogs.size()-1).getId();
        }
        // Uses mData.getId(), so it must not run before the first load; callers wrap it in try
        // blocks.
        AuctionUtils.getAuction((Activity) mContext, mData.getId(), new AuctionUtils.AuctionCallBack() {
            @Override
            public void success(Auction data) {
                try {
                    int maxId=0;
                    // Any returned entry with a positive id counts as new; entries already in
                    // mDialogs are later skipped by addToList.
                    if(data.getInteractList()!=null&&data.getInteractList().size()>0){
                        maxId=data.getInteractList().get(data.getInteractList().size()-1).getId();
                    }
                    // When the bid count, the state and the entries are all unchanged, the old
                    // mData is kept, so the locally advanced server time in the status-bar ticker
                    // is not overwritten.
                    if (data.getAddPriceTimes() != mData.getAddPriceTimes()||maxId>0
                            || data.getState(mContext) != mData.getState(mContext)) {
                        UiUtils.logDebug("reflash");
                        mData = data;
                        relashView(clearPrice);
                    }
                }catch (Exception e){
                    UiUtils.logDebug(e.getMessage());
                }


            }

            @Override
            public void error(String msg) {

            }
        }, max, false);
    }


    /**
     * Re-renders only the parts that depend on changing data; the image, drawer, video and rich
     * content built in iniView are left as they are.
     */
    private void relashView(boolean clearPrice) {
        iniStatusBar();
        iniContentView();
        initFootBar();
        iniaddPriceTop();
        iniSubmitPriceView(clearPrice);

        // The success alert is shown for states 3, 1 or 5 only while auctionBidUtils.alert is
        // false, so the 5-second refresh does not show it on every tick.
        if ((mData.getState(mContext) == 3 || mData.getState(mContext) == 1
                || mData.getState(mContext) == 5)&& !auctionBidUtils.alert) {
            auctionBidUtils.showSuccessAlert();
        }
        // isOld is false, so refreshed entries are appended after the existing ones.
        iniAuctionDialogList(mData.getInteractList(),false,false);
    }


    /**
     * The 5-second refresh timer, cancelled in onDestroy.
     */
    Timer timer;
    private void iniView() {
        iniFocusTab();
        iniStatusBar();
        iniDrawerLayout();
        // The first call finds no adapter, so it creates the adapter and the list listeners before
        // adding the initial entries.
        iniAuctionDialogList(mData.getInteractList(),false,true);

        iniContentView();
        if (mData.getVideo() != null) {
            // The video view is added into the post_video container, which is shown only when the
            // auction has a video.
            findViewById(R.id.post_video).setVisibility(View.VISIBLE);
            ((ViewGroup) findViewById(R.id.post_video)).addView(VideoUtils.createVideoView(mContext, mData.getVideo(), true, false, false, 0.618f, false, new MediaControllerEx.OnFullScreenClickLitener() {
                @Override
                public void onItemClick() {
                    ((PLVideoView)(((ViewGroup) findViewById(R.id.post_video)).findViewById(R.id.video))).pause();
                    ArrayList<Photo> mPhotos = new ArrayList<>();
                    Photo mPhoto = new Photo();
                    mPhoto.setVideoUrl(mData.getVideo().getFilepath());
                    mPhotos.add(mPhoto);
                    IntentUtils.intentToGalleryByPhotos(mContext, mPhotos, 0);
                }
            }));
        } else {
            findViewById(R.id.post_video).setVisibility(View.GONE);

        }
        ((ContentView) findViewById(R.id.post_content)).setContent(mData, true);

        iniaddPriceTop();
        initFootBar();

        iniSubmitPriceView(true);
        // Unlike relashView, this checks no alert flag, so the alert always shows on first load in
        // states 3, 1 or 5.
        if (mData.getState(mContext) == 3 || mData.getState(mContext) == 1
                || mData.getState(mContext) == 5) {
            auctionBidUtils.showSuccessAlert();
        }

        timer = new Timer();
        // The Handler is created on the main thread, so reflash and its view updates run there
        // even though the TimerTask fires on the Timer's background thread.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        reflash(false);

                        break;
                }
                super.handleMessage(msg);
            }
        };
        TimerTask task = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // First refresh after 5000 ms, then one every 5000 ms.
        timer.schedule(task, 5000, 5000);
    }

    private void iniDrawerLayout() {
        TextView btnDetail = (TextView) findViewById(R.id.tab_detail);
        TextView btnView = (TextView) findViewById(R.id.tab_view);
        TextView tip1 = (TextView) findViewById(R.id.slider_tip1);
        TextView tip2 = (TextView) findViewById(R.id.slider_tip2);

        // The drawer with the interaction list starts open.
        drawerLayout.openDrawer(Gravity.END);
        // Widens the right drawer's drag zone to at least half the screen width.
        setDrawerLeftEdgeSize(this,drawerLayout,"mRightDragger",0.5f);
        // Makes the drawer as wide as the screen so that, when open, it covers the whole content.
        slider.getLayoutParams().width = com.selroza.wenwan.ui.utils.ViewUtils.getScreenWidth((Activity) mContext);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // A clickable drawer view consumes taps, so they do not fall through to the views
                // beneath it.
                drawerView.setClickable(true);
                btnDetail.setTextColor(mContext.getResources().getColor(R.color.tab_txt_normal));
                btnView.setTextColor(mContext.getResources().getColor(R.color.tab_txt_cur));

                tip1.setVisibility(View.GONE);
                tip2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                btnDetail.setTextColor(mContext.getResources().getColor(R.color.tab_txt_cur));
                btnView.setTextColor(mContext.getResources().getColor(R.color.tab_txt_normal));
                tip1.setVisibility(View.VISIBLE);
                tip2.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // The two tabs open and close the same right-hand drawer; the listener above recolors them
        // and swaps the two tips to match.
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.END);
            }
        });
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.END);
            }
        });
    }


    /**
     * Uses reflection to read the ViewDragHelper stored in the field named dragger_name on the
     * layout's runtime class, then sets its mEdgeSize to the larger of its current value and that
     * share of the display width. For example, on a 1080-pixel-wide display at 0.5 the target is
     * 540, so a smaller edge grows to 540. If a field is missing or cannot be accessed, the error
     * is logged and the edge size is left as it was.
     */
    public static final void setDrawerLeftEdgeSize(Activity activity, DrawerLayout drawerLayout, String dragger_name, float displayWidthPercentage) {
        // With no activity or layout, returns without changing anything.
        if (activity == null || drawerLayout == null) return;
        try {
            // 找到 DrawerLayout 中指定名称的 ViewDragHelper
            Field mDraggerField = drawerLayout.getClass().getDeclaredField(dragger_name);
            mDraggerField.setAccessible(true);
            ViewDragHelper vdh = (ViewDragHelper) mDraggerField.get(drawerLayout);
            // 找到 ViewDragHelper 中的 mEdgeSize 并增加其大小
            Field mEdgeSizeField = vdh.getClass().getDeclaredField("mEdgeSize");
            mEdgeSizeField.setAccessible(true);
            int edge = mEdgeSizeField.getInt(vdh);
            // 获得屏幕的宽度
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 设置新的边界大小
            mEdgeSizeField.setInt(vdh, Math.max(edge, (int) (dm.widthPixels * displayWidthPercentage)));
        } catch (NoSuchFieldException e) {
            Log.e("NoSuchFieldException", e.getMessage().toString());
        } catch (IllegalArgumentException e) {
            Log.e("IllegalArgumentException", e.getMessage().toString());
        } catch (IllegalAccessException e) {
            Log.e("IllegalAccessException", e.getMessage().toString());
        }
    }

    /**
     * The same list instance is handed to the adapter, so every change here appears after
     * notifyDataSetChanged; index 0 holds the oldest entry and the last index the newest.
     */
    ArrayList<AuctionDialog> mDialogs=new ArrayList<>();
    /**
     * Starts true so the first load scrolls to the newest entry; afterwards it is updated each
     * time scrolling stops.
     */
    boolean isAtBottom=true;
    /**
     * Skips any entry whose id is already in mDialogs, comparing each incoming entry with every
     * stored one. With isOld each new entry goes to index 0 in turn, so a received batch [a, b, c]
     * ends up as c, b, a ahead of the existing entries; otherwise entries are appended in received
     * order.
     */
    private void addToList( ArrayList<AuctionDialog> datas ,boolean isOld){
        if(datas!=null&&datas.size()>0){

            for(AuctionDialog one:datas){
                boolean hasAdd=false;
                for(AuctionDialog oneTemp:mDialogs){

                    if(oneTemp.getId()==one.getId()){
                        hasAdd=true;
                        break;
                    }
                }
                UiUtils.logDebug("hasAdd:"+hasAdd);
                if(!hasAdd){
                    if(isOld){
                        UiUtils.logDebug("isOld");
                        mDialogs.add(0,one);
                    }else {
                        mDialogs.add(one);
                    }
                }
            }
            // Notifying and scrolling happen only when the batch was non-empty.
            mAuctionDialogAdapter.notifyDataSetChanged();
            // Scrolls to the last entry only if the user was at the bottom, so reading older
            // entries is not interrupted.
            if(isAtBottom)
                listView.setSelection(mDialogs.size() > 0 ? mDialogs.size()-1 : 0);
        }
    }

    /**
     * Runs on pull-to-refresh and sends the id of the oldest entry held, or 0 when the list is
     * empty, as the boundary for fetching older entries.
     */
    private void loadOldDialog() {

        int max=0;
        if(mDialogs!=null&&mDialogs.size()>0){
            max=mDialogs.get(0).getId();
        }
        AuctionUtils.getOldAuctionDialogList((Activity) mContext, mData.getId(), max, new AuctionUtils.AuctionDialogCallBack() {
            @Override
            public void success(final ArrayList<AuctionDialog> mAuctionDialogs) {

                // The result is applied after 500 ms on the list's UI thread; stopRefresh runs
                // first so the header is dismissed even when nothing came back.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.stopRefresh();

                        if (mAuctionDialogs == null || mAuctionDialogs.size() == 0)
                            return;
                        int total=(mDialogs!=null?mDialogs.size():0);
                        addToList(mAuctionDialogs,true);
                        // The count is the number of entries actually added plus one; with 20
                        // entries before and 5 added, it is 6, and the selection moves to position
                        // 6.
                        int count=(mDialogs!=null?mDialogs.size():0)-total+1;
                        if(count>0) {
                            UiUtils.logDebug("total - count:" + count);
                            listView.setSelection(count);
                            listView.setSelected(true);
                        }
                    }
                }, 500);


            }

            @Override
            public void error(String msg) {
                listView.stopRefresh();
            }
        });
    }

    /**
     * Builds the adapter and listeners only once; every call then merges the given entries through
     * addToList.
     */
    private void iniAuctionDialogList(ArrayList<AuctionDialog> datas,boolean isOld,boolean isInit) {
        UiUtils.logDebug(datas);
        if(datas!=null)
            UiUtils.logDebug("datas:"+datas.size());
        if (mAuctionDialogAdapter == null) {
            mAuctionDialogAdapter = new ListAuctionDialogAdapter(mContext, mDialogs);
            listView.setAdapter(mAuctionDialogAdapter);
            // Only pull-to-refresh at the top is used, and it loads older entries; load-more at
            // the bottom is turned off.
            listView.setPullLoadEnable(false);

            listView.setVerticalScrollBarEnabled(false);

            mListViewListener = new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    loadOldDialog();
                }

                @Override
                public void onLoadMore() {

                }
            };
            listView.setXListViewListener(mListViewListener);
            listView.setOnScrollListener(new XListView.OnXScrollListener() {

                @Override
                public void onXScrolling(View view) {

                }
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        // 当不滚动时
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            // 判断滚动到底部
                            if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                                isAtBottom=true;
                            }else{
                                isAtBottom=false;
                            }

                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                }
            });
        }

        addToList(datas,isOld);

    }

    XListView.IXListViewListener mListViewListener;

    /**
     * Fills the text fields from mData; it runs again on every refresh that changes data, so it
     * re-sets the texts and the seller click listener each time.
     */
    private void iniContentView() {
        ((TextView) findViewById(R.id.title)).setText(mData.getTitle());

        (findViewById(R.id.flag_official)).setVisibility(mData.getSelf_operate() != 0 ?View.VISIBLE:View.GONE);
        ((TextView) findViewById(R.id.price_start)).setText("起拍价:￥" + ContentUtils.getPrice(mData.getPrice()));
        ((TextView) findViewById(R.id.price_avage)).setText("预估价:￥" + ContentUtils.getPrice(mData.getMarket_price()) + "左右");
        ((TextView) findViewById(R.id.price_add)).setText("加价幅度:￥" + ContentUtils.getPrice(mData.getAddPrice()));
        ((TextView) findViewById(R.id.price_add_times)).setText("出价次数:￥" + (mData.getAddPriceTimes()));
        ((TextView) findViewById(R.id.price_b)).setText("保证金:￥" + ContentUtils.getPrice(mData.getCashDeposit()));
        ((TextView) findViewById(R.id.price_keep)).setText("保留价:" + (mData.getReserve_price() == 0 ? "没有" : "有"));
        ((TextView) findViewById(R.id.seller)).setText("拍卖者:" + mData.getUserData().getNickname());
        // The seller line shows only when self_operate is 0 or below, while the official flag
        // shows for any nonzero value, so a negative value shows both.
        findViewById(R.id.seller).setVisibility(mData.getSelf_operate() <= 0 ? View.VISIBLE : View.GONE);

        // Builds one line per attribute as the key in corner brackets followed by its value, then
        // appends the content body under a fixed label; with one attribute (A, 1) the text is the
        // bracketed A, then 1 and a newline, then the labelled body.
        String attrString = "";
        if (mData.getAttrList() != null && mData.getAttrList().size() > 0) {
            for (int i = 0; i < mData.getAttrList().size(); i++) {
                KV one = mData.getAttrList().get(i);
                attrString = attrString + "【" + one.getK() + "】" + one.getV() + "\n";
            }
        }
        attrString += "【说明】" + mData.getContent_body();
        ((TextView) findViewById(R.id.post_title_desc)).setText(attrString);

        ((TextView) findViewById(R.id.seller)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the seller's member page with their uid and nickname.
                IntentUtils.intentToMemberHome(mContext, mData.getUserData().getUid(), mData.getUserData().getNickname());
            }
        });
    }


    /**
     * Draws the status flag and bar at once, then schedules a 1-second ticker only once, because
     * barWrap's tag is set after the first call. The ticker reads the mData field on every tick,
     * so after reflash replaces mData it advances the new object's server time.
     */
    private void iniStatusBar() {

        AuctionUtils.iniAuctionFlag(mContext, mData, (TextView) findViewById(R.id.status_flag));
        AuctionUtils.iniAuctionBarNew(mContext, mData, barWrap, mData.getServerTime());

        final Timer timer = new Timer();
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        AuctionUtils.iniAuctionFlag(mContext, mData, (TextView) findViewById(R.id.status_flag));
                        // Advances the local server time by one each tick until it reaches the end
                        // time; with server time 100 and end time 103 the bar is drawn at 101, 102
                        // and 103, and the next tick cancels the timer.
                        if (mData.getServerTime() < mData.getEndTime()) {
                            mData.setServerTime(mData.getServerTime() + 1);
                            AuctionUtils.iniAuctionBarNew(mContext, mData, barWrap, mData.getServerTime());
                        } else {
                            timer.cancel();
                            AuctionUtils.iniAuctionBarNew(mContext, mData, barWrap, mData.getServerTime());
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
        if (barWrap.getTag() == null) {
            TimerTask task = new TimerTask() {
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            timer.schedule(task, 1000, 1000);

            ((com.selroza.wenwan.list.BaseActivity) mContext).addOnFinishLitener(new com.selroza.wenwan.list.BaseActivity.OnFinishLitener() {
                @Override
                public void onFinish() {
                    try {
                        timer.cancel();
                    } catch (Exception e) {

                    }
                }
            });
            barWrap.setTag(true);
        }
        ((TextView)findViewById(R.id.views)).setText(mData.getHits()+"人围观");
    }

    /**
     * Sizes the image container to a square as wide as the screen and loads the main picture into
     * it with center crop; if anything throws, the container is hidden instead.
     */
    private void iniFocusTab() {
        ViewGroup focusWrap = (ViewGroup) findViewById(R.id.foucs_wrap);

        try {
            ImageView img = (ImageView) findViewById(R.id.img);
            focusWrap.getLayoutParams().height = com.selroza.wenwan.ui.utils.ViewUtils.getScreenWidth((Activity) mContext);
            focusWrap.getLayoutParams().width = com.selroza.wenwan.ui.utils.ViewUtils.getScreenWidth((Activity) mContext);
            Glide.with(mContext).load(mData.getLitPic()).apply(new RequestOptions().centerCrop().placeholder(R.drawable.ic_loading_default_big)).into(img);
        } catch (Exception e) {
            focusWrap.setVisibility(View.GONE);
        }

    }

    ///底部bar
    private void initFootBar() {

        // Only state 0 shows the bid input row; every other state shows the single status button,
        // whose look is set by iniSubmitBtn.
        if (mData.getState(mContext) == 0) {
            findViewById(R.id.input_add_price_wrap).setVisibility(View.VISIBLE);
            findViewById(R.id.input_add_price_status_btn).setVisibility(View.GONE);
        } else {
            findViewById(R.id.input_add_price_wrap).setVisibility(View.GONE);
            findViewById(R.id.input_add_price_status_btn).setVisibility(View.VISIBLE);
        }
        AuctionUtils.iniSubmitBtn((Activity) mContext, mData, (Button) findViewById(R.id.input_add_price_status_btn));

        findViewById(R.id.input_add_price_status_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login; for a logged-in user, state 3 starts
                // payment, state 4 opens the order detail, and other states do nothing.
                if (mApp.isLogin()) {
                    if (mData.getState(mContext) == 3) {
                        if (mData != null)
                            auctionBidUtils.gotoPay();
                    } else if (mData.getState(mContext) == 4) {
                        IntentUtils.intentOrderDetail(mContext, mData.getOrderId());
                    }
                } else {
                    LoginUtils.goToLogin(mContext);
                }
            }
        });

    }


    /**
     * Shows the current leading bidder and the current price, or the seller when there is no bid.
     */
    private void iniaddPriceTop() {
        CircleImageView avater = (CircleImageView) findViewById(R.id.price_new_user_avater);
        TextView txt = (TextView) findViewById(R.id.input_price_new_txt);
        TextView uName = (TextView) findViewById(R.id.price_new_user_name);
        Relation user;
        // Both a positive bid count and a non-empty price list are required before the first price
        // entry's user is used.
        if (mData.getAddPriceTimes() > 0 && mData.getAuctionPriceList().size() > 0) {

            user = mData.getAuctionPriceList().get(0).getUser();


        } else {
            user = mData.getUserData();

        }
        Glide.with(mContext).load(user.getAvatar()).apply(new RequestOptions().error(R.drawable.ic_user_avatar).placeholder(R.drawable.ic_user_avatar).centerCrop()).into(avater);

        uName.setText(user.getNickname());
        txt.setText("￥" + ContentUtils.getPrice(mData.getPriceNew()));
        AuctionUtils.iniAuctionNoticeBtn(mContext, mData, (ViewGroup) findViewById(R.id.auction_notice), (ImageView) findViewById(R.id.auction_notice_pic), (TextView) findViewById(R.id.auction_notice_txt), false);
    }

    private void iniSubmitPriceView(boolean clearPrice) {
        final TextView inputComment = (TextView) findViewById(R.id.input_comment);
        final EditText price = (EditText) findViewById(R.id.input_add_price);
        // Initial load and the tip-dialog refresh pass true and empty the field; the periodic
        // refresh passes false so a price being typed is kept.
        if (clearPrice) {
            price.setText("");
            price.clearFocus();
        }
        price.setHint("最低加价" + ContentUtils.getPrice(mData.getAddPrice()) + "元");
        View addAdmin = (View) findViewById(R.id.input_add_price_btn);
        View send = (View) findViewById(R.id.input_add_price_submit);
        View send2 = (View) findViewById(R.id.input_add_price_submit2);
        // The second submit button is hidden, so only mode 0 of bindClick can be reached from this
        // view.
        send2.setVisibility(View.GONE);

        inputComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mData != null) {

                    // Opens the reply box for this auction; after a successful post, a refresh
                    // without clearing the price shows the new entry.
                    ReplyUtils.iniReplyDialogBox(mContext, true, mData.getId(), 0, null, "我来说两句", false, new ReplyUtils.CallBack() {
                        @Override
                        public void success(String context) {
                            try {
                                reflash(false);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });
        addAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds one increment to the typed price, or to the current price when the field is
                // empty; with current price 100 and increment 10, the first tap gives 110 and the
                // next 120.
                price.setText(ContentUtils.getPrice(Float.valueOf(StringUtils.isEmpty(price.getText().toString()) ? (mData.getPriceNew()) + "" : price.getText().toString()) + mData.getAddPrice()));
            }
        });

        // Captured when this method runs; each refresh that changes data calls it again and
        // rebinds the listeners with the new minimum, for example 100 + 10 = 110.
        final float minPrice = mData.getPriceNew() + mData.getAddPrice();
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auctionBidUtils.bindClick(minPrice, 0);
            }
        });
        send2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auctionBidUtils.bindClick(minPrice, 1);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the 5-second refresh timer; the status-bar ticker is stopped by its own finish
        // listener.
        try {
            if (timer != null)
                timer.cancel();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 201:
                    // 充值成功
                    AccountUtils.reflashUserInfo(AuctionDetailNewActivity.this, new AccountUtils.CallBack() {
                        @Override
                        public void success(String msg) {
                            try {
                                if (mApp.getUser_2().getMoney() >= mData.getCashDeposit()) {
                                    auctionBidUtils.submitAddPrice(auctionBidUtils.rechargeAnonymous);
                                }
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void error(String msg) {

                        }
                    });
                    break;
            }
        }
    }


}
