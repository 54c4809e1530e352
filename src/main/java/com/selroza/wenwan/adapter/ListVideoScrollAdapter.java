/*
 * Binds each live stream in a vertically paged list to a full-screen row with a video player, a
 * comment list, a welcome ticker, an auction card and buttons for products, coupons, following and
 * sharing. convert sets up a row from the list's own data. iniLoadFromNet then marks the current
 * position, fetches fresh stream data once, and schedules a repeat fetch every five seconds.
 * refresh applies each result to the first child of the attached RecyclerView. The comment
 * adapter, welcome list, current auction and buffering counters are adapter fields overwritten by
 * each bind, and the five-second timer keeps running until clearTimer is called.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.xtoast.XToast;
import com.talnovik.base.base.BaseActivity;
import com.talnovik.base.http.RequestSuccess;
import com.talnovik.base.utils.Helper;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.model.AuctionDialog;
import com.selroza.wenwan.model.Stream;
import com.selroza.wenwan.model.ViewerData;
import com.selroza.wenwan.ui.AuctionDetailNewActivity;
import com.selroza.wenwan.ui.StreamCardListFragment;
import com.selroza.wenwan.ui.StreamPopFragment;
import com.selroza.wenwan.ui.utils.AuctionBidUtils;
import com.selroza.wenwan.ui.utils.AuctionUtils;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.DialogUtils;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.LoginUtils;
import com.selroza.wenwan.ui.utils.ReplyUtils;
import com.selroza.wenwan.ui.utils.StreamUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;
import com.selroza.wenwan.widget.BottomFragment;
import com.selroza.wenwan.widget.VideoPlayer;
import com.selroza.wenwan.widget.dialog.TipDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

import org.jdeferred2.DoneCallback;

/**
 * Every row uses the layout item_list_video_scroll. Handlers cast mContext to Activity,
 * AppCompatActivity or BaseActivity, so the adapter must be created with a context that is a
 * BaseActivity.
 */
public class ListVideoScrollAdapter extends BaseQuickAdapter<Stream, BaseViewHolder> {
    public static final String TAG = "ListVideoScrollAdapter";
    //当前播放视频位置
    int mCurPosition;
    /**
     * Set when the adapter is attached. refresh, showError, showBuffering and hideToast reach the
     * current page through its child at index 0, so they rely on the adapter being attached and
     * the visible page being that first child.
     */
    RecyclerView listView;

    public ListVideoScrollAdapter(List<Stream> data) {
        super(R.layout.item_list_video_scroll, data);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        listView = recyclerView;
    }

    /**
     * True while the comment list's last item is fully visible. The scroll listener in iniList
     * updates it, and reFreshList reads it to choose between auto-scrolling and showing the tips
     * label. It starts true so that the first appended batch scrolls to the bottom.
     */
    boolean isListScrollEnd = true;
    /**
     * Replaced on every convert through iniList, so reFreshList appends to the comment adapter of
     * the row bound most recently.
     */
    ListStreamCommentAdapter mCommentAdapter;
    /**
     * Counts buffering callbacks that arrive within one second of the previous one.
     * lastBufferingTime holds the time of that previous callback, and 0 means none has arrived
     * yet.
     */
    int bufferingCount;
    long lastBufferingTime;

    @Override
    protected void convert(BaseViewHolder helper, Stream item) {
        VideoPlayer videoPlayer = (VideoPlayer) helper.getView(R.id.video_player);
        // Reset for every bound row so the stall detection in prePlay starts fresh for each
        // player.
        bufferingCount=0;
        prePlay(videoPlayer, item);
        Glide.with(mContext).load(item.getUser().getAvatar()).into((CircleImageView) helper.getView(R.id.avatar));
        helper.setText(R.id.stream_title, item.getTitle() + "")
                .setText(R.id.views, item.getViews() + "观看")
                .setText(R.id.fans, item.getUser().getStatusFans() + "粉丝")
        ;
        iniFollowView(item, helper.getView(R.id.follow_btn), helper.getView(R.id.follow_txt));
        helper.getView(R.id.stream_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });
        // The drawer, player, comment list and auction card are configured here from the list
        // data; refresh later redraws the same pieces with freshly fetched data.
        DrawerLayout content = helper.getView(R.id.list_content);
        iniDrawerLayout(content, helper.getView(R.id.slider));
        iniList(helper.getView(R.id.commentList), helper.getView(R.id.tips), item);
        iniAuction(item.getAuction(), helper.getView(R.id.auctionProductWrap));
        iniProductList(helper.getView(R.id.btn_product), item);
        iniCardList(helper.getView(R.id.btn_card), item);
        iniComment(helper.getView(R.id.btn_comment), item);
        iniWelcomeList(helper.getView(R.id.welcomeLayout));
        iniShare(helper.getView(R.id.btn_share), item);
        // The playback tip and the player controls start hidden. refresh shows them only when the
        // fetched stream has no live url but carries recorded video data.
        helper.getView(R.id.playBackTip).setVisibility(View.GONE);
        helper.getView(R.id.player_control_wrap).setVisibility(View.GONE);
    }

    /**
     * Captured once when the adapter is created. getCountTime uses it as the arrival time for any
     * auction that refresh did not record, so those countdowns subtract the local time elapsed
     * since adapter creation.
     */
    public long nowTime = new Date().getTime();

    /**
     * Viewers already shown in the welcome flipper, matched by user uid through contains. Cleared
     * together with the flipper's views whenever a row is bound.
     */
    ArrayList<ViewerData> welcomeList = new ArrayList<>();

    /**
     * Only resets. Viewers are added later by the two-argument overload when refresh delivers
     * data.
     */
    void iniWelcomeList(ViewFlipper viewFlipper) {
        welcomeList.clear();
        viewFlipper.removeAllViews();
    }

    /**
     * The listener captures the given item, and refresh calls this again so the share dialog uses
     * the freshest stream data.
     */
    void iniShare(View view, Stream item) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    DialogUtils.shareDialog((Activity) mContext, item.getShareData());
                }
            }
        });
    }

    XToast mToast;
    /**
     * The polling timer and its task. Each call to iniLoadFromNet cancels the previous pair and
     * replaces it.
     */
    Timer timer;
    TimerTask task;

    /**
     * Called for the page that became current. It loads the page once with isReFresh false, which
     * may start playback, and then reloads it with isReFresh true every 5000 ms, first after 5000
     * ms. The TimerTask runs on the Timer's own background thread, so it only posts message 1 to a
     * Handler. That Handler runs refresh on the looper of the thread that called this method,
     * where view updates belong.
     */
    public void iniLoadFromNet(int position) {
        this.mCurPosition = position;
        refresh(false);
        // Cancelling first means the fields only ever hold the newest timer, and the previous page
        // stops polling.
        clearTimer();
        timer = new Timer();
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    refresh(true);
                }
                super.handleMessage(msg);
            }
        };
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 5000, 5000);
    }

    /**
     * Does nothing when no timer or task exists. Cancelling the Timer also ends its thread. The
     * fields keep the cancelled objects until the next iniLoadFromNet replaces them.
     */
    public void clearTimer() {
        try {
            if (timer != null) {
                timer.cancel();
            }
            if (task != null) {
                task.cancel();
            }
        } catch (Exception e) {
            Helper.log(e.getMessage());
        }
    }

    /**
     * Id of the stream most recently requested. A response whose stream id differs is ignored, so
     * a fast swipe cannot let an older response overwrite the new page.
     */
    int currentLoadId;

    void refresh(boolean isReFresh) {
        // mCurPosition must be a valid index into mData.
        Stream streamData = mData.get(mCurPosition);
        currentLoadId = streamData.getId();
        StreamUtils.getStreamById(streamData.getId(), isReFresh).done(new DoneCallback<RequestSuccess<Stream>>() {
            @Override
            public void onDone(RequestSuccess<Stream> result) {
                // Results that arrive after the activity has started finishing are dropped without
                // touching any view.
                if (mContext == null || ((AppCompatActivity) mContext).isFinishing()) {

                } else {
                    Stream vo = result.getObjData();
                    // Records when this auction object arrived. getCountTime subtracts the local
                    // time passed since then from the server-based remaining time.
                    receivedTimes.put(vo.getAuction(), new Date().getTime());
                    Helper.log("isReFresh:" + isReFresh);
                    if (vo.getId() == currentLoadId) {//防止猛滑的时候两次或多次网络请求界面刷新两次或者多次
                        // Every update targets the first list child. An exception, for example
                        // when no child is attached, skips the remaining updates in this block,
                        // but the playback setup below still runs.
                        try {
                            iniWelcomeList(listView.getChildAt(0).findViewById(R.id.welcomeLayout), vo);
                            iniAuction(vo.getAuction(), listView.getChildAt(0).findViewById(R.id.auctionProductWrap));
                            iniProductList(listView.getChildAt(0).findViewById(R.id.btn_product), vo);
                            iniCardList(listView.getChildAt(0).findViewById(R.id.btn_card), vo);
                            iniFollowView(vo, listView.getChildAt(0).findViewById(R.id.follow_btn), listView.getChildAt(0).findViewById(R.id.follow_txt));
                            reFreshList(listView.getChildAt(0).findViewById(R.id.commentList), listView.getChildAt(0).findViewById(R.id.tips), vo);
                            iniShare(listView.getChildAt(0).findViewById(R.id.btn_share), vo);
                        } catch (Exception e) {

                        }
                        // Playback is chosen here only on the first load of a page and only when
                        // the stream has no live url. With recorded data, its media url plays in
                        // playback mode with the controls shown. Otherwise the player is given the
                        // fixed url string with playback off. Streams that have a live url are
                        // started through play(VideoPlayer, int).
                        if (!isReFresh && StringUtils.isEmpty(vo.getUrl())) {
                            if (vo.getVodData() != null) {
                                listView.getChildAt(0).findViewById(R.id.player_control_wrap).setVisibility(View.VISIBLE);
                                listView.getChildAt(0).findViewById(R.id.playBackTip).setVisibility(View.VISIBLE);
                                play((VideoPlayer) listView.getChildAt(0).findViewById(R.id.video_player), vo.getVodData().getMediaUrl(), true);
                            } else {
                                listView.getChildAt(0).findViewById(R.id.player_control_wrap).setVisibility(View.GONE);
                                listView.getChildAt(0).findViewById(R.id.playBackTip).setVisibility(View.GONE);
                                play((VideoPlayer) listView.getChildAt(0).findViewById(R.id.video_player), "http://", false);
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * Opens the reply box for this stream. After a successful post, refresh(true) fetches the
     * stream again, so the new comment arrives through reFreshList.
     */
    void iniComment(TextView editText, Stream item) {
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null)
                    ReplyUtils.iniReplyDialogBox(mContext, 2, item.getId(), 0, null, "我来说两句", false, new ReplyUtils.CallBack() {
                        @Override
                        public void success(String str) {
                            try {
                                refresh(true);
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
            }
        });
    }

    /**
     * The product button is always visible. The bottom sheet is shown first and then given a title
     * and the product fragment built from this stream.
     */
    void iniProductList(Button view, Stream item) {
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StreamPopFragment streamPopFragment = StreamPopFragment.newInstance(item);
                BottomFragment bottomFragment = BottomFragment.newInstance();
                bottomFragment.show(((BaseActivity) mContext).getSupportFragmentManager(), "FullSheetDialogFragment");
                bottomFragment.show("", streamPopFragment);
            }
        });
    }

    /**
     * The coupon button appears only when the stream has at least one card. A null or empty list
     * hides it.
     */
    void iniCardList(Button view, Stream item) {
        if (item.getCardLists() != null && item.getCardLists().size() > 0) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StreamCardListFragment streamPopFragment = StreamCardListFragment.newInstance(item.getCardLists());
                    BottomFragment bottomFragment = BottomFragment.newInstance();
                    bottomFragment.show(((BaseActivity) mContext).getSupportFragmentManager(), "FullSheetDialogFragment");
                    bottomFragment.show("优惠券", streamPopFragment);
                }
            });
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Appends only comments whose id is not already in the comment adapter, so polls that return
     * overlapping lists add each comment once. Example: the adapter holds ids 1, 2, 3 and a poll
     * returns 2, 3, 4, 5, so only 4 and 5 are appended. If the user was at the bottom, the list
     * scrolls to the new last item; otherwise the tips label appears. It depends on iniList having
     * set mCommentAdapter.
     */
    void reFreshList(RecyclerView view, TextView tips, Stream data) {
        if (data.getCommentLists() != null) {
            ArrayList<AuctionDialog> list = new ArrayList<>();
            for (AuctionDialog avo : data.getCommentLists()) {
                if (!contains((ArrayList<AuctionDialog>) mCommentAdapter.getData(), avo)) {
                    list.add(avo);
                }
            }
            if (list.size() > 0) {
                mCommentAdapter.getData().addAll(list);
                mCommentAdapter.notifyDataSetChanged();
                if (isListScrollEnd) {
                    view.scrollToPosition(mCommentAdapter.getData().size() - 1);
                } else {
                    tips.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Viewers count as equal when the uids of their user data match, not by object identity. A
     * null or empty list gives false.
     */
    boolean contains(ArrayList<ViewerData> list, ViewerData item) {
        if (list != null && list.size() > 0) {
            for (ViewerData lvo : list) {
                if (lvo.getUserData().getUid() == item.getUserData().getUid()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Comments are matched by id alone. A null or empty list gives false.
     */
    boolean contains(ArrayList<AuctionDialog> list, AuctionDialog item) {
        if (list != null && list.size() > 0) {
            for (AuctionDialog lvo : list) {
                if (lvo.getId() == item.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Inflates one welcome line per viewer not yet in welcomeList, so each poll adds only newly
     * arrived viewers. The one-argument overload emptied both the list and the flipper when the
     * row was bound.
     */
    void iniWelcomeList(ViewFlipper viewFlipper, Stream data) {
        if (data.getViewerList() != null) {
            for (ViewerData vvo : data.getViewerList()) {
                if (!contains(welcomeList, vvo)) {
                    welcomeList.add(vvo);
                    View item = LayoutInflater.from(mContext).inflate(R.layout.item_stream_user_welcome, null);
                    ((TextView) item.findViewById(R.id.txt)).setText("欢迎 " + vvo.getUserData().getNickname() + " 来到直播间");
                    viewFlipper.addView(item);
                }
            }
        }
    }

    /**
     * Draws the button from isFocus: any value above 0 counts as followed and uses grey, 0 uses
     * red. A click by a logged-in user sends the follow request with 1 when currently followed and
     * 0 otherwise. It then flips isFocus locally without waiting for the request and redraws by
     * calling itself, which also installs a new listener. A user who is not logged in is sent to
     * login instead.
     */
    void iniFollowView(Stream vo, CardView view, TextView text) {
        view.setCardBackgroundColor(mContext.getResources().getColor(vo.getUser().getIsFocus() > 0 ? R.color.color_999999 : R.color.color_red));
        text.setText(vo.getUser().getIsFocus() > 0 ? "已关注" : "+关注");
        //关注
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((BaseApplication) mContext.getApplicationContext()).isLogin()) {
                    ExecuteHelper.UserHelper.follows((Activity) mContext, vo.getUser().getUid(), vo.getUser().getIsFocus() > 0 ? 1 : 0);
                    vo.getUser().setIsFocus(vo.getUser().getIsFocus() == 0 ? 1 : 0);
                    iniFollowView(vo, view, text);
                } else {
                    LoginUtils.goToLogin(mContext);
                }
            }
        });
    }

    /**
     * The auction last drawn on the card. iniAuction compares each new auction against it to
     * decide whether to redraw.
     */
    Auction mCurAuction;

    /** When each auction of a refreshed stream arrived; the list's own auctions use nowTime. */
    private final Map<Auction, Long> receivedTimes = new WeakHashMap<>();

    /**
     * Takes the arrival time that refresh stored for this exact auction object and falls back to
     * the field nowTime. The local nowTime declared inside shadows that field and holds the
     * current clock.
     */
    private long getCountTime(Auction vo) {
        Long received = receivedTimes.get(vo);
        long localTime = received != null ? received : nowTime;
        long nowTime = new Date().getTime();
        long offTime = 0;
        if (vo.getState(mContext) == -1) {
            // Not started yet (state -1): the remaining time is start minus server time. For any
            // other state it is end minus server time. In both cases the time spent locally since
            // the data was received is subtracted. Example: start 10:00:00, server 09:59:00, 20
            // s elapsed locally, so the result is 60000 - 20000 = 40000 ms. The result can be
            // negative.
            offTime = DateUtils.getLongDate(vo.getStartTime()) - DateUtils.getLongDate(vo.getServerTime()) - (nowTime - localTime);
        } else {
            offTime = DateUtils.getLongDate(vo.getEndTime()) - DateUtils.getLongDate(vo.getServerTime()) - (nowTime - localTime);
        }
        return offTime;
    }

    /**
     * Id of the auction whose result alert has already been shown, so each auction triggers the
     * alert only once even though polls redraw it.
     */
    int auctionAlertId;

    /**
     * A null auction hides the card and clears mCurAuction. Example: the card shows price 100 and
     * a poll returns the same auction at 100 in the same state, so nothing changes. A poll at 120
     * redraws the card and restarts the countdown.
     */
    void iniAuction(Auction auction, View mAuctionProductWrap) {
        // For the same auction, the card is redrawn only when the new price is strictly higher or
        // the state changed. Otherwise it returns early and keeps the countdown and bid controls.
        if (mCurAuction != null && auction != null && mCurAuction.getId() == auction.getId()) {
            //刷新出价，不重置
            if (mCurAuction.getPriceNew() >= auction.getPriceNew() && mCurAuction.getState(mContext) == auction.getState(mContext)) {
                return;//出价没有变高就不重新绘制
            }
        }
        mCurAuction = auction;
        if (auction == null) {

            mAuctionProductWrap.setVisibility(View.GONE);
            return;
        }
        mAuctionProductWrap.setVisibility(View.VISIBLE);
        ((TextView) mAuctionProductWrap.findViewById(R.id.auction_desc)).setText(auction.getTitle());
        Glide.with(mContext).load(auction.getLitPic()).apply(new RequestOptions().centerCrop()).into((ImageView) mAuctionProductWrap.findViewById(R.id.auction_pic));
        ((TextView) mAuctionProductWrap.findViewById(R.id.auction_price)).setText("￥" + auction.getPriceNew());
        CountdownView auction_time = mAuctionProductWrap.findViewById(R.id.auction_time);
        // The remaining time is recomputed from the server times, so a card redrawn later shows
        // the time still left rather than the original duration.
        auction_time.start(getCountTime(auction));
        //重新附加到窗口时重新开始倒计时
        auction_time.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                try {
                    auction_time.start(getCountTime(auction));
                } catch (Exception e) {

                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        // Created here instead of found in the layout, and handed to AuctionBidUtils with the
        // starting bid as its text.
        EditText editable = new EditText(mContext);
        // The minimum bid is the current price plus the increment; for example, 100 + 10 gives
        // 110.0. The text carries a decimal point because the value is a float.
        float priceMin = auction.getPriceNew() + auction.getAddPrice();
        //计算当前价格
        editable.setText(priceMin + "");
        Button mSubmit = ((Button) mAuctionProductWrap.findViewById(R.id.auction_btn));
        // When the bid dialog hides, the stream is fetched again, so a new price reaches the card
        // through refresh and iniAuction.
        AuctionBidUtils auctionBidUtils = new AuctionBidUtils((Activity) mContext, auction, new TipDialog.DialogHideCallback() {
            @Override
            public void onHide() {
                if (mContext == null || ((Activity) mContext).isFinishing()) {

                } else {
                    refresh(true);
                }
            }
        }, editable, mSubmit);

        AuctionUtils.iniAuctionSubmitBtn(mContext, auction, mSubmit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auctionBidUtils.bindClick(priceMin, 0);
            }
        });
        // For states 3, 1 or 5, the alert from AuctionBidUtils is shown once per auction id.
        if ((auction.getState(mContext) == 3 || auction.getState(mContext) == 1 || auction.getState(mContext) == 5) && auctionAlertId != auction.getId()) {
            auctionAlertId = auction.getId();
            auctionBidUtils.showSuccessAlert();
        }
    }

    /**
     * Opens the drawer at the start edge right away with a transparent scrim. It sets the left
     * drag edge through AuctionDetailNewActivity.setDrawerLeftEdgeSize with 0.5f and makes the
     * slider as wide as the screen.
     */
    private void iniDrawerLayout(DrawerLayout content, ViewGroup interceptLaout) {
        content.openDrawer(Gravity.START);
        content.setScrimColor(Color.TRANSPARENT);
        AuctionDetailNewActivity.setDrawerLeftEdgeSize((Activity) mContext, content, "mLeftDragger", 0.5f);
        interceptLaout.getLayoutParams().width = ViewUtils.getScreenWidth((Activity) mContext);
        content.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // A clickable opened drawer consumes touches, so they do not fall through to the
                // views beneath it.
                drawerView.setClickable(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    /**
     * The stack-from-end layout keeps the newest comment at the bottom. The comment adapter is
     * built over the stream's own comment list, and reFreshList later appends to that adapter's
     * data.
     */
    void iniList(RecyclerView listView, TextView tips, Stream item) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setStackFromEnd(true);//列表从底部开始展示
        mCommentAdapter = new ListStreamCommentAdapter(item.getCommentLists());
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(mCommentAdapter);
        listView.setNestedScrollingEnabled(false);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //最后一项完全可见时视为滚动到底部
                if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    isListScrollEnd = true;
                    //滑动到底部
                    tips.setVisibility(View.GONE);
                } else {
                    isListScrollEnd = false;
                }
            }
        });
        try{
            listView.scrollToPosition(mCommentAdapter.getData().size() - 1);
        }catch (Exception e){
            Helper.log(e.getMessage());
        }
        // Tapping the tips label jumps to the newest comment. The scroll listener then hides the
        // label once the last item is fully visible.
        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    listView.scrollToPosition(mCommentAdapter.getData().size() - 1);
                }catch (Exception e){
                    Helper.log(e.getMessage());
                }
            }
        });
    }

    /**
     * Configures the row's player before any url is set. A landscape activity starts it full
     * screen. It loads the cover from the stream, turns looping on and touch gestures off, and
     * wires the back and full-screen buttons to the activity. Playback itself starts later through
     * play.
     */
    void prePlay(VideoPlayer videoPlayer, Stream item) {
        if (((BaseActivity) mContext).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.setIfCurrentIsFullscreen(true);
        }
        videoPlayer.setMinType(true);
        //增加封面
        videoPlayer.initUIState();
        videoPlayer.setHideKey(true);
        videoPlayer.loadCoverImage(item.getCover());
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        //设置循环
        videoPlayer.setLooping(true);
        //设置返回键
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        videoPlayer.setRotateViewAuto(false);
        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(false);
        videoPlayer.setIsTouchWigetFull(false);
        videoPlayer.setReleaseWhenLossAudio(false);
        videoPlayer.setOnParsing(true);

        //设置返回按键功能
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) mContext).finish();
            }
        });

        videoPlayer.setOnPlayLitener(new VideoPlayer.OnPlayLitener() {
            @Override
            public void onComplete() {
                Helper.log("videoPlayer onComplete");
            }

            @Override
            public void onPreparing() {
                Helper.log("videoPlayer onPreparing");
            }

            @Override
            public void onPause() {
                Helper.log("videoPlayer onPause");
            }

            @Override
            public void onPlayingBuffering() {
                //频繁的缓存
                Helper.log("videoPlayer onPlayingBuffering");
                // Detects stalls. A buffering callback within 1000 ms of the previous one adds to
                // the count, and a longer gap resets it. When the count passes 10, the player
                // stops, and 200 ms later the reconnect overlay appears if the activity is still
                // running. Example: callbacks every 300 ms count 1, 2, 3 and so on, so the
                // eleventh one stops playback.
                if(lastBufferingTime==0){
                    lastBufferingTime = new Date().getTime();
                }
                if(new Date().getTime()-lastBufferingTime<=1000){
                    bufferingCount++;
                    if(bufferingCount>10){
                        bufferingCount=0;
                        videoPlayer.getGSYVideoManager().stop();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if(mContext==null){

                                }else{
                                    if(!((Activity)mContext).isFinishing()){
                                        showBuffering();
                                    }
                                }
                            }
                        },200);
                    }
                }else{
                    bufferingCount=0;
                }
                // Updated after every callback, so each gap is measured from the previous
                // callback.
                lastBufferingTime=new Date().getTime();
            }

            @Override
            public void onPlaying() {
                Helper.log("videoPlayer onPlaying");
                // Any successful start of play removes the error or reconnect overlay.
                hideToast();
            }

            @Override
            public void onError() {
                Helper.log("videoPlayer onError");
                // A player error shows the ended-stream overlay with an exit button.
                showError();
            }

            @Override
            public void onNext() {

            }

            @Override
            public void onSurfaceUpdated() {

            }
        });

        // Switches between landscape and portrait by changing the activity's requested
        // orientation, and swaps the button icon to match.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断横竖屏
                if (((BaseActivity) mContext).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    videoPlayer.setIfCurrentIsFullscreen(false);
                    videoPlayer.getFullscreenButton().setImageResource(R.drawable.video_enlarge);
                    ((BaseActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                } else {
                    videoPlayer.setIfCurrentIsFullscreen(true);
                    videoPlayer.getFullscreenButton().setImageResource(R.drawable.video_shrink);
                    ((BaseActivity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
        videoPlayer.setAutoFullWithSize(false);
        videoPlayer.setShowFullAnimation(false);
    }

    /**
     * Shows the overlay on the first list child with its countdown stopped and hidden. The overlay
     * button finishes the activity.
     */
    void showError() {
        ViewGroup error_wrap = listView.getChildAt(0).findViewById(R.id.list_item_wrap);
        error_wrap.findViewById(R.id.error_wrap).setVisibility(View.VISIBLE);
        ((TextView) error_wrap.findViewById(R.id.error_title)).setText("直播已结束");
        CountdownView countdownView = error_wrap.findViewById(R.id.error_count);
        countdownView.setVisibility(View.GONE);
        countdownView.stop();
        Button button = error_wrap.findViewById(R.id.error_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)mContext).finish();

            }
        });
        button.setText("退出");
    }

    /**
     * Shows the overlay with a 3000 ms countdown. When the countdown ends, or when the button is
     * tapped, the player found inside list_item_wrap restarts its play logic. The countdown
     * restarts from 3000 ms whenever the view reattaches to a window.
     */
    void showBuffering(){
        Helper.log("showBuffering");
        ViewGroup error_wrap = listView.getChildAt(0).findViewById(R.id.list_item_wrap);
        error_wrap.findViewById(R.id.error_wrap).setVisibility(View.VISIBLE);
        ((TextView) error_wrap.findViewById(R.id.error_title)).setText("主播正在回来");
        CountdownView countdownView = error_wrap.findViewById(R.id.error_count);
        countdownView.setVisibility(View.VISIBLE);
        countdownView.start(3000);
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView countdownView) {
                //倒计时结束，再次重连
                ((VideoPlayer) error_wrap.findViewById(R.id.video_player)).startPlayLogic();
            }
        });
        countdownView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                try {
                    countdownView.start(3000);
                } catch (Exception e) {

                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        Button button = error_wrap.findViewById(R.id.error_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VideoPlayer) error_wrap.findViewById(R.id.video_player)).startPlayLogic();

            }
        });
        button.setText("刷新");
    }

    /**
     * Hides the overlay and stops its countdown, so a pending reconnect from showBuffering does
     * not restart the player later.
     */
    void hideToast() {
        if (mToast != null) {
            mToast.cancel();
        }
        ViewGroup error_wrap = listView.getChildAt(0).findViewById(R.id.list_item_wrap);
        error_wrap.findViewById(R.id.error_wrap).setVisibility(View.GONE);
        ((CountdownView) error_wrap.findViewById(R.id.error_count)).stop();

    }

    /**
     * 播放
     */
    public void play(final VideoPlayer videoPlayer, int position) {
        // Tags the player with this adapter's TAG and the position, clears any overlay, and starts
        // the stream's live url. An empty url returns here and leaves playback to refresh, which
        // plays recorded video when the stream has it.
        mCurPosition = position;
        videoPlayer.setPlayTag(TAG);
        videoPlayer.setPlayPosition(position);
        hideToast();
        String mCurrentPlayUrl = mData.get(position).getUrl();
        Helper.log("mCurrentPlayUrl:" + mCurrentPlayUrl);
        if (StringUtils.isEmpty(mCurrentPlayUrl)) {
            return;
        }
        play(videoPlayer, mCurrentPlayUrl, false);
    }

    /**
     * Every play path ends here. It sets the url, the playback flag and disabled full screen on
     * the player, then starts the play logic.
     */
    public void play(final VideoPlayer videoPlayer, String mCurrentPlayUrl, boolean mPlayBack) {
        videoPlayer.setUp(mCurrentPlayUrl, false, "");
        videoPlayer.setPlayBack(mPlayBack);
        videoPlayer.setFullScreenEnable(false);
        videoPlayer.startPlayLogic();
    }

    /**
     * Clears any overlay and resumes the player's video manager without setting the url again.
     */
    public void resume(final VideoPlayer videoPlayer) {
        hideToast();
        videoPlayer.getGSYVideoManager().start();
    }
}
