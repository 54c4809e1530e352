/*
 * Shows one auction item and lets the user follow the seller, set a reminder, chat, bid, pay or
 * open the order. onCreate reads the id extra, shows the loading state, registers a receiver for
 * seller broadcasts and calls init. init fetches the Auction through AuctionUtils.getAuction; on
 * success it stores it in mData and calls iniView, which fills every section from it. mData is the
 * state shared by all click handlers, the countdown and the receiver, and the refresh, reminder
 * and bid paths replace it and redraw the page. A one-second Timer posts to a Handler that
 * advances the auction's server time toward its end time, redrawing the status bar and foot bar on
 * each tick.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.selroza.wenwan.R;
import com.selroza.wenwan.adapter.BannerPageAdapter;
import com.selroza.wenwan.adapter.ListAuctionPriceFixedAdapter;
import com.selroza.wenwan.adapter.ListIndexGridFixedAdapter;
import com.selroza.wenwan.adapter.ListRateNewFixedAdapter;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.model.Goods;
import com.selroza.wenwan.model.Square;
import com.selroza.wenwan.ui.utils.AuctionUtils;
import com.selroza.wenwan.ui.utils.DialogUtils;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.LoginUtils;
import com.selroza.wenwan.ui.utils.MemberUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.widget.CustomViewPager;
import com.selroza.wenwan.widget.LoadableContainer;
import com.selroza.wenwan.widget.dialog.AlertDialog;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AuctionDetailActivity extends BaseActivity {

    /**
     * Both injected fields are filled by ViewUtils.inject in onCreate, which looks them up in the
     * layout set just before it.
     */
    @ViewInject(R.id.loadableContainer)
    private LoadableContainer mLoadableContainer;
    @ViewInject(R.id.bar_wrap)
    private View barWrap;

    /**
     * Holds the activity itself; the code casts it back to Activity wherever a helper needs one.
     */
    private Context mContext = this;

    /**
     * Auction id from the launching intent's "id" extra, or 0 when the extra is absent; reused by
     * every reload.
     */
    private int id;
    /**
     * Null until the first successful load. The load error handler and the receiver use null to
     * tell that nothing has been shown yet.
     */
    private Auction mData;

    /**
     * Gallery pages built by iniFocusTab and counted by iniFocusNav to draw the page dots; cleared
     * and rebuilt on every iniView.
     */
    private ArrayList<Square.Banner> banners = new ArrayList<>();

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private UserReceiver mUserReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_detail);
        id = getIntent().getIntExtra("id", 0);
        // Must come after setContentView, because injection resolves the annotated ids against the
        // inflated layout.
        ViewUtils.inject(this);
        mLoadableContainer.showLoading();
        // Registering before the first load does no harm: onReceive ignores every broadcast while
        // mData is still null.
        registerBoradCast((Activity) mContext);
        init();
    }

    //广播
    private void registerBoradCast(Activity activity) {
        mUserReceiver = new UserReceiver();
        IntentFilter intentFilter = new IntentFilter("com.selroza.wenwan.userFollow.broadcast");
        // The overload that takes an export flag exists from API 33; RECEIVER_NOT_EXPORTED stops
        // other apps from delivering this action to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(mUserReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(mUserReceiver, intentFilter);
        }
    }

    /**
     * Called from onCreate and again after each bid result dialog closes. Each success replaces
     * mData and runs the whole iniView setup again.
     */
    public void init() {
        AuctionUtils.getAuction((Activity) mContext, id, new AuctionUtils.AuctionCallBack() {
            @Override
            public void success(Auction data) {
                mData = data;
                mLoadableContainer.showContent();
                iniView();
            }

            @Override
            public void error(String s) {
                // A failed reload after earlier content keeps that content on screen. Only a
                // failure with nothing loaded shows the failed state. initTitleBar is then bound
                // here because iniView never ran, so the back button still works.
                if (mData == null) {
                    mLoadableContainer.showFailed(s);
                    initTitleBar();
                }
            }
        });
    }

    /**
     * Runs after every successful load or refresh, so each step sets its texts, visibility and
     * listeners from scratch. The countdown timer in iniStatusBar is the one part guarded against
     * being started twice.
     */
    private void iniView() {

        iniBar();

        ((TextView) findViewById(R.id.start_price)).setText(String.valueOf(mData.getPrice()));
        ((TextView) findViewById(R.id.add_price)).setText(String.valueOf(mData.getAddPrice()));
        ((TextView) findViewById(R.id.add_times)).setText(String.valueOf(mData.getAddPriceTimes()));
        ((TextView) findViewById(R.id.notice_times)).setText(String.valueOf(mData.getNoticeTimes()));

        // Starts or redraws the countdown bar; its ticks call initFootBar, which is also called
        // once directly below.
        iniStatusBar();
        iniSellerInfo();
        iniFocusTab();
        iniRecommends();
        iniAddPriceView();
        iniRateView();

        initFootBar();
        initAddPriceView();
        initTitleBar();

        // State 3 is the same state for which the foot bar button calls gotoPay, so the overlay
        // shown here offers the same payment path.
        if (mData.getState(mContext) == 3) showSuccessAlert();

    }

    /**
     * Each attribute row gets a bracketed label prefix and is hidden when its value is empty, so a
     * bare label never shows.
     */
    private void iniBar() {
        ((TextView) findViewById(R.id.title)).setText(mData.getTitle());
        findViewById(R.id.title).setVisibility(StringUtils.isEmpty(mData.getTitle()) ? View.GONE : View.VISIBLE);

        ((TextView) findViewById(R.id.area)).setText("【产地】" + mData.getArea());
        findViewById(R.id.area).setVisibility(StringUtils.isEmpty(mData.getArea()) ? View.GONE : View.VISIBLE);

        ((TextView) findViewById(R.id.weight)).setText("【重量】" + mData.getWeight());
        findViewById(R.id.weight).setVisibility(StringUtils.isEmpty(mData.getWeight()) ? View.GONE : View.VISIBLE);

        ((TextView) findViewById(R.id.size)).setText("【尺寸】" + mData.getSize());
        findViewById(R.id.size).setVisibility(StringUtils.isEmpty(mData.getSize()) ? View.GONE : View.VISIBLE);

        ((TextView) findViewById(R.id.artist)).setText("【作者】" + mData.getArtist());
        findViewById(R.id.artist).setVisibility(StringUtils.isEmpty(mData.getArtist()) ? View.GONE : View.VISIBLE);

        ((TextView) findViewById(R.id.desc)).setText("【说明】" + mData.getContent_body());
        findViewById(R.id.desc).setVisibility(StringUtils.isEmpty(mData.getContent_body()) ? View.GONE : View.VISIBLE);
    }

    private void iniSellerInfo() {
        // Any exception thrown while building or starting the Glide request is ignored and leaves
        // the avatar view as it was. A failed image load itself falls back to ic_user_avatar.
        try {
            RequestOptions options = new RequestOptions().centerCrop()
                    .placeholder(R.drawable.ic_user_avatar)
                    .error(R.drawable.ic_user_avatar);
            Glide.with(mContext).load(mData.getUserData().getAvatar()).apply(options).into((ImageView) findViewById(R.id.avatar));
        } catch (Exception ex) {

        }
        findViewById(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.intentToMemberHome(mContext, mData.getUserData());
            }
        });

        // Renders the seller's identity icons into user_ic_wrap through MemberUtils.
        MemberUtils.iniUserIc(mContext, mData.getUserData(), (ViewGroup) findViewById(R.id.user_ic_wrap));

        //查看他人主页时可以关注
        if (mApp.getUser_2() != null && mApp.getUser_2().getId() == mData.getUserData().getUid()) {
            // The logged-in user is the seller, so the follow control is hidden on one's own
            // listing.
            findViewById(R.id.lay_follow).setVisibility(View.GONE);
        } else {
            showFollowBtn(mData.getUserData().getIsFocus() > 0, (ImageView) findViewById(R.id.ic_follow), (TextView) findViewById(R.id.tv_follow));
            findViewById(R.id.lay_follow).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.lay_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mApp.isLogin()) {
                    if (!UiUtils.isNetworkAvailable(mContext)) {
                        new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, R.string.tip_load_wifi_failure, true);
                    } else {
                        // follows receives the flag as it was before the tap. The local flag is
                        // flipped right after, without waiting for a result. Example: isFocus 0 is
                        // sent as 0, then set to 1, and the button redraws as followed.
                        ExecuteHelper.UserHelper.follows((Activity) mContext, mData.getUserData().getUid(), mData.getUserData().getIsFocus());
                        mData.getUserData().setIsFocus(mData.getUserData().getIsFocus() == 0 ? 1 : 0);
                        showFollowBtn(mData.getUserData().getIsFocus() > 0, (ImageView) findViewById(R.id.ic_follow), (TextView) findViewById(R.id.tv_follow));
                    }
                } else {
                    LoginUtils.goToLogin(mContext);
                }
            }
        });

        ((TextView) findViewById(R.id.author)).setText(mData.getUserData().getNickname());
        // Draws the seller level badge into credit_wrap.
        MemberUtils.iniSellerRateView(mContext, mData.getUserData().getSeller_level(), (ViewGroup) findViewById(R.id.credit_wrap));

        // Badges show only when getSelf_seller() is 0 and getAuth_seller() is above 1. Inside that
        // branch the ternary below yields its first text and icon_item_3 with its gap is shown.
        if (mData.getUserData().getSelf_seller() == 0) {
            if (mData.getUserData().getAuth_seller() > 1) {
                findViewById(R.id.icon_wrap).setVisibility(View.VISIBLE);

                ((TextView) findViewById(R.id.vip_txt)).setText(mData.getUserData().getAuth_seller() > 1 ? "VIP特级商家" : "VIP认证商家");

                if (mData.getUserData().getAuth_seller() > 1) {
                    findViewById(R.id.icon_item_3).setVisibility(View.VISIBLE);
                    findViewById(R.id.icon_item_gap).setVisibility(View.VISIBLE);
                }
            } else {
                findViewById(R.id.icon_wrap).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.icon_wrap).setVisibility(View.GONE);
        }
    }

    /**
     * Called from iniView and again whenever the bid panel is opened from the foot bar. The "view
     * all" link opens the full bid list for this auction id.
     */
    private void iniAddPriceView() {
        findViewById(R.id.add_price_view_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.intentToAuctionPriceList(mContext, mData.getId());
            }
        });
        // With zero bids the list is hidden and the empty placeholder shown. Otherwise the title
        // carries the count, e.g. 3 bids gives "3人出价".
        if (mData.getAddPriceTimes() > 0) {
            findViewById(R.id.add_price_list).setVisibility(View.VISIBLE);
            findViewById(R.id.add_price_empty).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.add_price_title)).setText(mData.getAddPriceTimes() + "人出价");

            RecyclerView list = (RecyclerView) findViewById(R.id.add_price_list);
            try {
                list.setHasFixedSize(true);
                // With nested scrolling off, the list scrolls with its enclosing page instead of
                // on its own. Any exception during setup is ignored and leaves the list without an
                // adapter.
                list.setNestedScrollingEnabled(false);
                list.setLayoutManager(new LinearLayoutManager(mContext));
                ListAuctionPriceFixedAdapter mListAdapter = new ListAuctionPriceFixedAdapter(mContext, mData.getAuctionPriceList());
                list.setAdapter(mListAdapter);
            } catch (Exception e) {

            }
        } else {
            ((TextView) findViewById(R.id.add_price_title)).setText("出价");

            findViewById(R.id.add_price_list).setVisibility(View.GONE);
            findViewById(R.id.add_price_empty).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the seller's reviews. "View all" opens the seller's review page by uid and nickname.
     */
    private void iniRateView() {
        findViewById(R.id.rate_view_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.intentToUserRate(mContext, mData.getUserData().getUid(), mData.getUserData().getNickname());
            }
        });
        // A null or empty appraisal list hides the review bar, list and gap. It shows the
        // rate_none placeholder instead, which opens the seller credit rules in a web view.
        if (mData.getAppraiseList() != null && mData.getAppraiseList().size() > 0) {
            findViewById(R.id.rate_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.rate_list).setVisibility(View.VISIBLE);
            findViewById(R.id.rate_gap).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.rate_title)).setText("商家累计评价 " + mData.getAppraiseSize());
            RecyclerView list = (RecyclerView) findViewById(R.id.rate_list);
            try {
                list.setHasFixedSize(true);
                list.setNestedScrollingEnabled(false);
                list.setLayoutManager(new LinearLayoutManager(mContext));
                ListRateNewFixedAdapter mListAdapter = new ListRateNewFixedAdapter(mContext, mData.getAppraiseList());
                list.setAdapter(mListAdapter);
            } catch (Exception e) {

            }
        } else {
            findViewById(R.id.rate_bar).setVisibility(View.GONE);
            findViewById(R.id.rate_list).setVisibility(View.GONE);
            findViewById(R.id.rate_gap).setVisibility(View.GONE);
            findViewById(R.id.rate_none).setVisibility(View.VISIBLE);

            findViewById(R.id.rate_none).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.intentToWebView(mContext, "http://data.shop.example/app/html_credit_rule.php", "商家信誉规则");
                }
            });
        }
    }

    /**
     * Sets icon, label and color for the followed or not-followed state; used by the seller
     * section and by the follow tap.
     */
    private void showFollowBtn(boolean followed, ImageView ic, TextView btn) {
        ic.setBackgroundResource(followed ? R.drawable.ic_fans_added : R.drawable.ic_fans_add);
        btn.setText(followed ? R.string.followed : R.string.add_follow);
        btn.setTextColor(mContext.getResources().getColor(followed ? R.color.color_999999 : R.color.color_9dcc64));
    }

    /**
     * Draws the status bar once from the current server time, then arranges one tick per second.
     */
    private void iniStatusBar() {
        AuctionUtils.iniAuctionBar(mContext, mData, barWrap, mData.getServerTime());

        // A Timer and Handler are created on every call, but only the first call (barWrap
        // untagged) schedules the task. Later calls just redraw the bar, and the running ticks
        // keep using the first Handler.
        Timer timer = new Timer();
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Each tick rebuilds the foot bar as well, so the submit button follows the
                    // auction state as time passes.
                    initFootBar();
                    // Worked example: serverTime 100, endTime 102. Tick one draws 101, tick two
                    // draws 102, and tick three cancels the timer and draws at 102.
                    if (mData.getServerTime() < mData.getEndTime()) {
                        mData.setServerTime(mData.getServerTime() + 1);
                        AuctionUtils.iniAuctionBar(mContext, mData, barWrap, mData.getServerTime());
                    } else {
                        timer.cancel();
                        AuctionUtils.iniAuctionBar(mContext, mData, barWrap, mData.getServerTime());
                    }
                }
                super.handleMessage(msg);
            }
        };
        // The tag set below marks the timer as started, so refreshes that call iniView again never
        // schedule a second one.
        if (barWrap.getTag()==null) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so it only posts a message and the
                    // Handler does the view work. The first tick comes after 1000 ms, then every
                    // 1000 ms.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }, 1000, 1000);
            ((BaseActivity) mContext).addOnFinishLitener(new BaseActivity.OnFinishLitener() {
                @Override
                public void onFinish() {
                    // Cancels the timer when the activity finishes, so no ticks are posted to a
                    // finished screen. Any exception from cancel is ignored.
                    try {
                        timer.cancel();
                    } catch (Exception ex) {

                    }
                }
            });
            barWrap.setTag(true);
        }
    }

    /**
     * Recommended items fill a two-column grid. With none, the whole recommendation block is
     * hidden.
     */
    private void iniRecommends() {
        if (mData.getRecommends() != null && mData.getRecommends().size() > 0) {

            RecyclerView list = (RecyclerView) findViewById(R.id.recommend_list);
            try {
                list.setHasFixedSize(true);
                list.setNestedScrollingEnabled(false);
                list.setLayoutManager(new GridLayoutManager(mContext, 2));
                ListIndexGridFixedAdapter mListAdapter = new ListIndexGridFixedAdapter(mContext, mData.getRecommends());
                list.setAdapter(mListAdapter);
            } catch (Exception e) {

            }

        } else {
            findViewById(R.id.recomend_wrap).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the square media gallery: its height is set to the screen width. Any exception during
     * setup is ignored.
     */
    private void iniFocusTab() {

        try {
            final ViewGroup wrap = (ViewGroup) findViewById(R.id.focus_wrap);
            final ViewGroup viewGroup = (ViewGroup) findViewById(R.id.viewGroup);
            CustomViewPager focus_tab = (CustomViewPager) findViewById(R.id.focus_tab);
            int screenW = com.selroza.wenwan.ui.utils.ViewUtils.getScreenWidth((Activity) mContext);
            wrap.getLayoutParams().height = screenW;
            // Clearing first keeps a refresh from appending the same media again.
            banners.clear();

            //视频
            if (mData.getVideo() != null) {
                Square.Banner banner = new Square.Banner();
                banner.setVideourl(mData.getVideo().getFilepath());
                if (!StringUtils.isEmpty(mData.getVideo().getLitpic())) {
                    banner.setVideopic(mData.getVideo().getLitpic());
                }
                banners.add(banner);
            }
            for (String s : mData.getImglist()) {
                Square.Banner banner = new Square.Banner();
                banner.setPicurl(s);
                banners.add(banner);
            }

            // Draws the dots with page 0 highlighted, and only when there is at least one page.
            if (banners.size() > 0)
                iniFocusNav(0, viewGroup);
            focus_tab.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int arg0) {
                    iniFocusNav(arg0, viewGroup);
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
            focus_tab.setAdapter(new BannerPageAdapter(banners, mContext));


            // No video and no images hides the gallery block.
            if (banners.size() <= 0)
                wrap.setVisibility(View.GONE);
            else
                wrap.setVisibility(View.VISIBLE);

        } catch (Exception ex) {

        }
    }

    /**
     * Rebuilds the page dots: one per banner, highlighted at pos. Example: three banners and pos 1
     * give blur, focus, blur. Size and side margins both come from getRealLength for 5.
     */
    private void iniFocusNav(int pos, ViewGroup viewGroup) {
        viewGroup.removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            int spotLength = com.selroza.wenwan.ui.utils.ViewUtils.getRealLength((Activity) mContext, 5);
            int spotMargin = com.selroza.wenwan.ui.utils.ViewUtils.getRealLength((Activity) mContext, 5);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(spotLength, spotLength);
            params.leftMargin = spotMargin;
            params.rightMargin = spotMargin;
            imageView.setLayoutParams(params);
            if (i == pos) {
                imageView.setBackgroundResource(R.drawable.banner_dian_focus);
            } else {
                imageView.setBackgroundResource(R.drawable.banner_dian_blur);
            }
            viewGroup.addView(imageView);
        }
    }

    /**
     * Runs after each load, after each reminder toggle and on every countdown tick. Each run
     * rebinds all foot bar listeners from the current mData.
     */
    private void initFootBar() {
        findViewById(R.id.auction_foot_Bar).setVisibility(View.VISIBLE);

        // getIsRemind() equal to 1 means a reminder is set, and it picks the highlighted icon and
        // label.
        showNoticeBtn(mData.getIsRemind() == 1, (ImageView) findViewById(R.id.notice_pic), (TextView) findViewById(R.id.notice_title));
        findViewById(R.id.notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mApp.isLogin()) {

                    final TipDialog mDialog = new TipDialog((Activity) mContext);

                    // On success the returned auction replaces mData. The tip text depends on its
                    // new reminder flag, and the foot bar redraws.
                    AuctionUtils.toggleAuctionNotice((Activity) mContext, mData, new AuctionUtils.AuctionCallBack() {
                        @Override
                        public void success(Auction data) {
                            mData = data;
                            mDialog.show(R.drawable.ic_success_white, mData.getIsRemind() == 1 ? "添加提醒成功" : "取消提醒成功", true);
                            initFootBar();
                        }

                        @Override
                        public void error(String s) {
                            mDialog.show(R.drawable.ic_alert_white, s, true);
                        }
                    });
                } else {
                    LoginUtils.goToLogin(mContext);
                }
            }
        });
        findViewById(R.id.chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mApp.isLogin()) {
                    // Builds a one-item Goods from the auction, with contype "6", and opens the
                    // chat page with the seller.
                    if (mData != null) {
                        Goods mGoods = new Goods();
                        mGoods.setId(mData.getId());
                        mGoods.setGoods_id(mData.getId());
                        mGoods.setGoods_price(mData.getPriceNew());
                        mGoods.setShipping_fee(mData.getFreight());
                        mGoods.setGoods_number(1);
                        mGoods.setGoods_litpic(mData.getLitPic());
                        mGoods.setGoods_name(mData.getContent_body());
                        mGoods.setSeller_name(mData.getUserData().getNickname());
                        mGoods.setContype("6");
                        IntentUtils.intentToMessagePage(mContext, mGoods, mData.getUserData().getUid(), mData.getUserData().getNickname(), mData.getUserData().getAvatar());
                    }
                } else {
                    LoginUtils.goToLogin(mContext);
                }
            }
        });
        findViewById(R.id.reflash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows a loading tip, refetches the auction, and on success replaces mData and
                // reruns the whole page setup. A failure only changes the tip.
                final TipDialog mDialog = new TipDialog((Activity) mContext).show(R.drawable.rotate_loading_white, "正在加载", false);
                AuctionUtils.getAuction((Activity) mContext, id, new AuctionUtils.AuctionCallBack() {
                    @Override
                    public void success(Auction data) {
                        mData = data;
                        mDialog.show(R.drawable.ic_success_white, "刷新成功", true);
                        iniView();
                    }

                    @Override
                    public void error(String s) {
                        mDialog.show(R.drawable.ic_alert_white, "刷新失败", true);
                    }
                });
            }
        });
        // Sets the submit button's icon and text from the auction.
        AuctionUtils.iniSubmitBtn((Activity) mContext, mData, (ViewGroup) findViewById(R.id.bar_btn), (ImageView) findViewById(R.id.bar_btn_ic), (TextView) findViewById(R.id.bar_btn_txt));
        findViewById(R.id.bar_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mApp.isLogin()) {
                    // State 0 opens bidding. A deposit already paid opens the bid panel at once. A
                    // balance at least the required deposit opens it, after a confirm dialog when
                    // the deposit is nonzero and not yet paid. A short balance offers recharge.
                    // Example: deposit 500, nothing paid: balance 800 gives the confirm dialog,
                    // balance 300 gives the recharge dialog.
                    if (mData.getState(mContext) == 0) {
                        if (mData.getMyCashDeposit()>0) {
                            showAddPriceView();
                            iniAddPriceView();
                        }else if (mApp.getUser_2().getMoney() >= mData.getCashDeposit()) {
                            if (mData.getMyCashDeposit() < mData.getCashDeposit()) {
                                if(mData.getCashDeposit()!=0) {
                                    final AlertDialog quitDialog = new AlertDialog(mContext);
                                    quitDialog.builder();
                                    quitDialog.setMsg("需缴纳" + mData.getCashDeposit() + "元的保证金方可参加！");
                                    quitDialog.setNegativeButton(mContext.getString(R.string.cancel), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            quitDialog.hide();
                                        }
                                    });
                                    // Confirming only hides the dialog and opens the bid panel; no
                                    // deposit call is made here.
                                    quitDialog.setPositiveButton(mContext.getString(R.string.confirm), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            quitDialog.hide();
                                            showAddPriceView();
                                            iniAddPriceView();
                                        }
                                    });
                                    quitDialog.show();
                                }else{
                                    showAddPriceView();
                                    iniAddPriceView();
                                }
                            } else {
                                showAddPriceView();
                                iniAddPriceView();
                            }
                        } else {
                            final AlertDialog quitDialog = new AlertDialog(mContext);
                            quitDialog.builder();
                            quitDialog.setMsg("需缴纳" + mData.getCashDeposit() + "元的保证金方可参加！余额不足，马上去充值。");
                            quitDialog.setNegativeButton(mContext.getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    quitDialog.hide();
                                }
                            });
                            quitDialog.setPositiveButton(mContext.getString(R.string.confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    quitDialog.hide();
                                    IntentUtils.intentToRecharge(mContext);
                                }
                            });
                            quitDialog.show();
                        }
                    } else if (mData.getState(mContext) == 3) {
                        // State 3 goes to payment and state 4 to the existing order by getOrderId;
                        // other states do nothing on tap.
                        if (mData != null) gotoPay();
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
     * Builds a one-item Goods priced at the current price plus freight and opens order
     * confirmation with the seller's uid, nickname and avatar.
     */
    private void gotoPay() {
        if (mData != null) {
            Goods mGoods = new Goods();
            mGoods.setId(mData.getId());
            mGoods.setGoods_id(mData.getId());
            mGoods.setGoods_price(mData.getPriceNew());
            mGoods.setShipping_fee(mData.getFreight());
            mGoods.setGoods_number(1);
            mGoods.setGoods_litpic(mData.getLitPic());
            mGoods.setGoods_name(mData.getContent_body());
            mGoods.setSeller_name(mData.getUserData().getNickname());

            IntentUtils.intentOrderConfirm(mContext, mGoods, null, mData.getUserData().getUid(), mData.getUserData().getNickname(), mData.getUserData().getAvatar());
        }
    }

    /**
     * Shows the state-3 overlay. Tapping its background or its close button hides it, and its
     * button goes to payment.
     */
    private void showSuccessAlert() {
        findViewById(R.id.lv_alert_wrap).setVisibility(View.VISIBLE);
        findViewById(R.id.lv_alert_wrap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.lv_alert_wrap).setVisibility(View.GONE);
            }
        });
        findViewById(R.id.lv_alert_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.lv_alert_wrap).setVisibility(View.GONE);
            }
        });
        findViewById(R.id.ic_lv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mData != null) gotoPay();
            }
        });
    }

    /**
     * Only reveals the bid panel; its prices and listeners come from initAddPriceView, which
     * iniView has already run.
     */
    private void showAddPriceView() {
        ((ViewGroup) findViewById(R.id.add_price_btn_wrap)).setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the bid panel. The bid text starts at the lowest allowed bid and moves in steps of
     * the increment.
     */
    private void initAddPriceView() {

        final ViewGroup wrap = (ViewGroup) findViewById(R.id.add_price_btn_wrap);

        final TextView right_price = (TextView) findViewById(R.id.add_price_btn_right_price);
        final TextView price = (TextView) findViewById(R.id.add_price_btn_txt);
        final ViewGroup btn = (ViewGroup) findViewById(R.id.add_price_dialog_btn);
        final ImageView minus = (ImageView) findViewById(R.id.add_price_btn_minus);
        final ImageView plus = (ImageView) findViewById(R.id.add_price_btn_add);

        // Tapping the panel's background closes it without bidding.
        wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wrap.setVisibility(View.GONE);
            }
        });

        right_price.setText("当前最新价：￥" + mData.getPriceNew());
        // The starting bid is the current price plus one increment, e.g. current price 100 and
        // increment 10 give 110.
        price.setText(String.valueOf(mData.getPriceNew() + mData.getAddPrice()));

        // Added after the starting value is set, so this watcher does not run for it. The minus
        // button keeps its layout state until the first change.
        price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                float bidPrice = Float.valueOf(price.getText().toString());
                // At or below the minimum bid, minus is greyed and made unclickable; above it,
                // minus is colored and clickable.
                if (bidPrice <= mData.getPriceNew() + mData.getAddPrice()) {
                    minus.setBackground(mContext.getResources().getDrawable(R.drawable.ic_auction_price_minus));
                    minus.setClickable(false);
                } else {
                    minus.setBackground(mContext.getResources().getDrawable(R.drawable.ic_auction_price_minus_color));
                    minus.setClickable(true);
                }
            }
        });
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps down by one increment. Example with current price 100 and increment 10:
                // 120 becomes 110, and the watcher then disables minus because 110 is not above
                // 110.
                price.setText(String.valueOf(Float.valueOf(price.getText().toString()) - mData.getAddPrice()));
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps up by one increment; the watcher then enables minus.
                price.setText(String.valueOf(Float.valueOf(price.getText().toString()) + mData.getAddPrice()));
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled while the request runs so repeated taps cannot send duplicate bids;
                // both callbacks enable it again.
                btn.setClickable(false);
                AuctionUtils.addAuctionPrice((Activity) mContext, mData.getId(), Float.valueOf(price.getText().toString()), new AuctionUtils.AuctionCallBack() {
                    @Override
                    public void success(Auction data) {

                        btn.setClickable(true);

                        // On success, and likewise on error below, closing the tip hides the panel
                        // and calls init to reload the auction with its new price.
                        new TipDialog((Activity) mContext).show(R.drawable.ic_success_white, "出价成功", true, new TipDialog.DialogHideCallback() {
                            @Override
                            public void onHide() {
                                wrap.setVisibility(View.GONE);
                                init();
                            }
                        });
                    }

                    @Override
                    public void error(String s) {
                        btn.setClickable(true);

                        new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, s, true, new TipDialog.DialogHideCallback() {
                            @Override
                            public void onHide() {
                                wrap.setVisibility(View.GONE);
                                init();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Also called from the load error path. Sharing needs a loaded auction, so the more button
     * does nothing while mData is null.
     */
    private void initTitleBar() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mData != null)
                    DialogUtils.showShareDialog((Activity) mContext, mData);
            }
        });
    }

    /**
     * Sets icon and label for the reminder on or off state.
     */
    private void showNoticeBtn(boolean isNotice, ImageView ic, TextView btn) {
        ic.setBackgroundResource(isNotice ? R.drawable.ic_bar_notice_color : R.drawable.ic_bar_notice);
        btn.setText(isNotice ? R.string.noticed : R.string.notice);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from onCreate; any exception from unregistering is ignored.
        try {
            if (mUserReceiver != null)
                mContext.unregisterReceiver(mUserReceiver);
        } catch (Exception ex) {
        }
    }

    //广播接收会员
    protected class UserReceiver extends BroadcastReceiver {

        /**
         * Reacts to broadcasts about the seller shown on this page.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            // Bundle.getInt returns 0 for a missing key, and a 0 id or type makes the check below
            // ignore the broadcast.
            int userId = b.getInt("userIdExtra");
            int userFlag = b.getInt("userFlagExtra");
            int userType = b.getInt("userTypeExtra");

            // Acts only once an auction is loaded and only when the broadcast names its seller.
            if (userId != 0 && userType != 0 && mData != null && mData.getUserData().getUid() == userId) {
                switch (userType) {
                    // Type 1 closes this page unless it is already finishing.
                    case 1: //关闭当前页面
                        if (!((Activity) mContext).isFinishing()) {
                            try {
                                ((Activity) mContext).finish();
                            } catch (Exception ex) {

                            }
                        }
                        break;
                    // Type 2 stores the sent follow flag and redraws the seller section so the
                    // follow button matches.
                    case 2: //关注用户
                        mData.getUserData().setIsFocus(userFlag);
                        iniSellerInfo();
                        break;
                }
            }
        }
    }
}
