/*
 * Binds Auction items into list rows. Each row shows the seller's avatar, badges and follow
 * toggle, up to three images, the content text, the price, a live countdown and up to five bids,
 * and a row tap opens the auction detail. setServerTime pushes one clock value into every auction.
 * getView compares each auction's start and end against that clock to show the row as not started,
 * ended or running. For running rows, a per-view Timer posts a message to a Handler once a second,
 * and the Handler advances the bound auction's clock and redraws the countdown. A broadcast
 * receiver registered in the constructor removes or re-flags a user's auctions. The receiver and
 * every started timer are released through the activity's finish listeners.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.ui.utils.AuctionUtils;
import com.selroza.wenwan.ui.utils.ContentUtils;
import com.selroza.wenwan.ui.utils.ExecuteHelper;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.LoginUtils;
import com.selroza.wenwan.ui.utils.MemberUtils;
import com.selroza.wenwan.widget.CircleImageView;
import com.selroza.wenwan.widget.ExpandGridView;
import com.selroza.wenwan.widget.FixTouchConsumeTextView;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListAuctionAdapter extends ArrayAdapter<Auction> {
    /**
     * Same list instance that the constructor hands to ArrayAdapter, so removing from it in
     * UserReceiver changes what the adapter shows; getView reads rows from here by position.
     */
    public List<Auction> mAuctions = new ArrayList<>();
    private ListAuctionAdapter mAdapter = this;
    private BaseActivity mContext;
    private LayoutInflater mInflater;
    private BaseApplication mApp;
    /**
     * Last value given to setServerTime; rows never read this field, they read the copy held in
     * each Auction.
     */
    private long serverTime;
    UserReceiver mUserReceiver;

    public long getServerTime() {
        return serverTime;
    }

    /**
     * Overwrites every auction's own clock, including any seconds already added by row timers, so
     * all rows are judged against the same value on their next bind; this method does not refresh
     * the list itself.
     */
    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
        for (Auction auction : mAuctions) {
            auction.setServerTime(serverTime);
        }
    }

    /**
     * The activity must be a BaseActivity whose application is a BaseApplication, or the casts
     * throw ClassCastException. The receiver is registered once per adapter here and unregistered
     * when the activity finishes.
     */
    public ListAuctionAdapter(List<Auction> objects, Activity context) {
        super(context, 0, objects);
        mAuctions = objects;
        mContext = (BaseActivity) context;
        mApp = (BaseApplication) context.getApplication();
        mInflater = LayoutInflater.from(mContext);
        registerBoradCast(mContext);

        mContext.addOnFinishLitener(new BaseActivity.OnFinishLitener() {
            @Override
            public void onFinish() {
                // Any exception from unregistering is swallowed so the rest of the finish handling
                // carries on.
                try {
                    if (mUserReceiver != null)
                        mContext.unregisterReceiver(mUserReceiver);
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * Registers the receiver for the follow broadcast that UserReceiver handles.
     */
    private void registerBoradCast(Activity context) {

        mUserReceiver = new UserReceiver();
        IntentFilter filter = new IntentFilter("com.selroza.wenwan.userFollow.broadcast");
        // From API 33 registration can carry an export flag, and RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out; older versions use the overload without the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mUserReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mUserReceiver, filter);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        final Auction auction = mAuctions.get(position);

        // Views are looked up once per inflated row and cached in the view tag; a recycled row
        // takes its holder back from that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_list_auction, null);
            holder.sItemAvatar = (CircleImageView) view.findViewById(R.id.avatar);
            holder.sItemFollowLayout = (LinearLayout) view.findViewById(R.id.lay_follow);
            holder.sItemIcFollow = (ImageView) view.findViewById(R.id.ic_follow);
            holder.sItemTvFollow = (TextView) view.findViewById(R.id.tv_follow);
            holder.sItemAuthor = (TextView) view.findViewById(R.id.author);
            holder.userIcWrap = (ViewGroup) view.findViewById(R.id.user_ic_wrap);

            holder.sItemImage = (ImageView) view.findViewById(R.id.item_image);
            holder.sItemContent = (FixTouchConsumeTextView) view.findViewById(R.id.content);

            holder.sItemGridView = (ExpandGridView) view.findViewById(R.id.item_gridview);

            holder.sItemBtnPrice = (TextView) view.findViewById(R.id.arc_price);
            holder.sItemBtnPriceWrap = (ViewGroup) view.findViewById(R.id.arc_price_wrap);
            holder.sItemBtnPricePrex = (TextView) view.findViewById(R.id.arc_price_prex);

            holder.creditWrap = (LinearLayout) view.findViewById(R.id.credit_wrap);
            holder.icAuctionV = (ImageView) view.findViewById(R.id.ic_auction_v);
            holder.icAuctionGuarantee = (ImageView) view.findViewById(R.id.ic_auction_guarantee);
            holder.icAuctionGood = (ImageView) view.findViewById(R.id.ic_auction_good);
            holder.endTimePrex = (TextView) view.findViewById(R.id.end_time_prex);
            holder.endTimeWrap = (LinearLayout) view.findViewById(R.id.end_time_wrap);
            holder.endTimeHours = (TextView) view.findViewById(R.id.end_time_hours);
            holder.endTimeMinutes = (TextView) view.findViewById(R.id.end_time_minutes);
            holder.endTimeSeconds = (TextView) view.findViewById(R.id.end_time_seconds);
            holder.addPriceWrap = (LinearLayout) view.findViewById(R.id.add_price_wrap);
            view.setTag(holder);

        } else {
            view = convertView;
        }


        final ViewHolder finalHolder = (ViewHolder) view.getTag();
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_user_avatar)
                .error(R.drawable.ic_user_avatar)
                .centerCrop();

        // Placeholder and error both use the default avatar, so a missing or failing image still
        // replaces the picture left by the previous row.
        Glide.with(mContext)
                .load(auction.getUserData().getAvatar())
                .apply(options)
                .into(finalHolder.sItemAvatar);


        finalHolder.sItemAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.intentToMemberHome(mContext, auction.getUserData());
            }
        });

        Relation relation = auction.getUserData();
        if (relation != null) {
            MemberUtils.iniUserIc(mContext, relation, finalHolder.userIcWrap);
        }


        // The follow control is hidden only when a user is held and that user's id equals the
        // auction owner's uid; with no user it is always shown.
        if (mApp.getUser_2() == null || mApp.getUser_2().getId() != auction.getUserData().getUid()) {
            showFollowBtn(auction.getUserData().getIsFocus() > 0, finalHolder.sItemIcFollow, finalHolder.sItemTvFollow);
            UiUtils.showView(finalHolder.sItemFollowLayout);
        } else {
            UiUtils.hideView(finalHolder.sItemFollowLayout);
        }

        finalHolder.sItemAuthor.setText(auction.getUserData().getNickname());


        if (auction.getImglist() != null && auction.getImglist().size() > 0) {

            UiUtils.showView(finalHolder.sItemGridView);
            // Caps the grid at three images: a list of 5 gives the first 3, a list of 2 gives
            // both.
            int size = auction.getImglist().size() >= 3 ? 3 : auction.getImglist().size();
            List<String> data = new ArrayList<>();
            for (int count = 0; count < size; count++) {
                data.add(auction.getImglist().get(count));
            }

            // A recycled row already carries an ImageAdapter on its grid, so its pictures are
            // swapped and refreshed instead of building a new adapter on each bind.
            if (finalHolder.sItemGridView.getAdapter() != null) {
                ImageAdapter mImageAdapter = (ImageAdapter) finalHolder.sItemGridView.getAdapter();
                mImageAdapter.setPics(data);
                mImageAdapter.notifyDataSetChanged();
            } else {
                finalHolder.sItemGridView.setAdapter(new ImageAdapter(mContext, data, 24));
            }
        } else {
            UiUtils.hideView(finalHolder.sItemGridView);
        }


        // Applied on every bind, whether or not the grid is shown.
        finalHolder.sItemGridView.setClickable(false);
        finalHolder.sItemGridView.setPressed(false);
        finalHolder.sItemGridView.setEnabled(false);


        // Empty or null content hides the text view, so a recycled row does not keep the previous
        // row's text.
        if (!TextUtils.isEmpty(auction.getContent_body())) {
            finalHolder.sItemContent.setText(ContentUtils.parseContent(mContext, finalHolder.sItemContent, auction.getContent_body(), true, finalHolder.sItemContent.getTextSize()));
            finalHolder.sItemContent.setMovementMethod(FixTouchConsumeTextView.LocalLinkMovementMethod.getInstance());
            UiUtils.showView(finalHolder.sItemContent);
        } else {
            UiUtils.hideView(finalHolder.sItemContent);
        }

        // Toggling needs a logged-in user and a network. Without login it opens the login screen;
        // without a network it only shows a tip and leaves the flag unchanged.
        finalHolder.sItemFollowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mApp.isLogin()) {
                    LoginUtils.goToLogin(mContext);
                    return;
                }

                if (!UiUtils.isNetworkAvailable(mContext)) {
                    TipDialog tip = new TipDialog(mContext);
                    tip.show(R.drawable.ic_alert_white, R.string.tip_load_wifi_failure, true);
                } else {

                    // The request is sent with the current flag, and then the flag is flipped
                    // locally and the button is redrawn without waiting for a reply. A flag of 0
                    // becomes 1, and any non-zero value, for example 2, becomes 0.
                    ExecuteHelper.UserHelper.follows(mContext, auction.getUserData().getUid(), auction.getUserData().getIsFocus());
                    auction.getUserData().setIsFocus(auction.getUserData().getIsFocus() == 0 ? 1 : 0);
                    showFollowBtn(auction.getUserData().getIsFocus() > 0, finalHolder.sItemIcFollow, finalHolder.sItemTvFollow);
                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // These views are looked up again on every bind, so the holder points at this row view's
        // widgets whether the view was just inflated or recycled.
        finalHolder.creditWrap = (LinearLayout) view.findViewById(R.id.credit_wrap);
        finalHolder.icAuctionV = (ImageView) view.findViewById(R.id.ic_auction_v);
        finalHolder.icAuctionGuarantee = (ImageView) view.findViewById(R.id.ic_auction_guarantee);
        finalHolder.icAuctionGood = (ImageView) view.findViewById(R.id.ic_auction_good);
        finalHolder.endTimePrex = (TextView) view.findViewById(R.id.end_time_prex);
        finalHolder.endTimeWrap = (LinearLayout) view.findViewById(R.id.end_time_wrap);
        finalHolder.endTimeHours = (TextView) view.findViewById(R.id.end_time_hours);
        finalHolder.endTimeMinutes = (TextView) view.findViewById(R.id.end_time_minutes);
        finalHolder.endTimeSeconds = (TextView) view.findViewById(R.id.end_time_seconds);
        finalHolder.addPriceWrap = (LinearLayout) view.findViewById(R.id.add_price_wrap);

        //是否为卖家
        int seller = auction.getUserData().getAuth_seller();
        // An auth_seller of 0 or less shows no badges; 1 shows the V and guarantee icons; 2 or
        // more also shows the good icon.
        if (seller > 0) {
            finalHolder.icAuctionV.setVisibility(View.VISIBLE);
            finalHolder.icAuctionGuarantee.setVisibility(View.VISIBLE);
            finalHolder.icAuctionGood.setVisibility(View.GONE);
            if (seller > 1) {
                finalHolder.icAuctionGood.setVisibility(View.VISIBLE);
            }
        } else {
            finalHolder.icAuctionV.setVisibility(View.GONE);
            finalHolder.icAuctionGuarantee.setVisibility(View.GONE);
            finalHolder.icAuctionGood.setVisibility(View.GONE);
        }


        MemberUtils.iniSellerRateView(mContext, auction.getUserData().getSeller_level(), finalHolder.creditWrap);
        finalHolder.sItemBtnPrice.setText(String.valueOf(auction.getPrice()));
        // The end time goes into the hours view's tag and the auction into the holder, so the
        // row's long-lived timer checks the auction bound now, not the one bound when the timer
        // started.
        finalHolder.endTimeHours.setTag(auction.getEndTime());
        finalHolder.timerAuction = auction;
        // Status is judged by the auction's own clock: a start later than the clock gives not
        // started, a clock past the end gives ended, and anything else shows the countdown. For
        // example, start 100, end 200 and clock 150 take the running branch.
        if (auction.getStartTime() > auction.getServerTime()) {
            finalHolder.endTimePrex.setText("未开始");
            finalHolder.endTimeWrap.setVisibility(View.GONE);

        } else if (auction.getServerTime() > auction.getEndTime()) {
            finalHolder.endTimePrex.setText("已结束");
            finalHolder.endTimeWrap.setVisibility(View.GONE);
        } else {

            finalHolder.endTimePrex.setText("仅剩:");
            finalHolder.endTimeWrap.setVisibility(View.VISIBLE);

            // Inside the running branch, a clock equal to the end time falls through to here and
            // is shown as ended; for example, end 200 and clock 200.
            if (auction.getServerTime() < auction.getEndTime()) {
                AuctionUtils.iniAuctionTime(mContext, auction.getServerTime(), auction.getEndTime(), finalHolder.endTimeHours, finalHolder.endTimeMinutes, finalHolder.endTimeSeconds);

            } else {
                finalHolder.endTimePrex.setText("已结束");
                finalHolder.endTimeWrap.setVisibility(View.GONE);
            }


            // Each tick, while the bound auction's clock is below the tagged end time, adds 1 to
            // the clock and redraws hours, minutes and seconds; once the clock reaches the end,
            // the row switches to ended. For example, clock 198 and end 200 tick to 199, then to
            // 200, and the next tick marks the row ended.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        Auction bound = finalHolder.timerAuction;
                        if (bound.getServerTime() < (Long) finalHolder.endTimeHours.getTag()) {
                            bound.setServerTime(bound.getServerTime() + 1);
                            AuctionUtils.iniAuctionTime(mContext, bound.getServerTime(), bound.getEndTime(), finalHolder.endTimeHours, finalHolder.endTimeMinutes, finalHolder.endTimeSeconds);
                        } else {
                            finalHolder.endTimePrex.setText("已结束");
                            finalHolder.endTimeWrap.setVisibility(View.GONE);
                        }
                    }
                    super.handleMessage(msg);
                }
            };

            // The timer starts only once per row view, because the tag marks the view as already
            // ticking. A recycled view keeps its first timer and handler, which read the auction
            // currently bound to the row from the holder.
            if (finalHolder.endTimeWrap.getTag() == null) {

                // The first tick comes after 1000 ms and then one every 1000 ms. TimerTask runs on
                // the timer's own thread, so it only posts a message and leaves the view work to
                // the handler.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }, 1000, 1000);

                // One finish listener is added per row view that starts a timer, and it cancels
                // that timer when the activity finishes.
                mContext.addOnFinishLitener(new BaseActivity.OnFinishLitener() {
                    @Override
                    public void onFinish() {
                        try {
                            timer.cancel();
                        } catch (Exception e) {

                        }
                    }
                });

                // Marks this row view as ticking, so later binds of the same view skip creating
                // another timer.
                finalHolder.endTimeWrap.setTag(true);
            }
        }


        //竞价列表
        finalHolder.addPriceWrap.removeAllViews();
        // The container is emptied just above, so a recycled row does not keep the previous
        // auction's bids. Only the first five bids are shown, each as one ellipsized line of the
        // form "@nickname: [出价]  ￥price", passed through ContentUtils.parseContent.
        if (auction.getAuctionPriceList() != null && auction.getAuctionPriceList().size() > 0) {
            finalHolder.addPriceWrap.setVisibility(View.VISIBLE);
            // One LayoutParams instance is shared by every bid line; setMargins inside the loop
            // sets the same 3-pixel top and bottom margins each time.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int count = 0; count < auction.getAuctionPriceList().size(); count++) {
                if (count < 5) {
                    FixTouchConsumeTextView textView = new FixTouchConsumeTextView(mContext);
                    params.setMargins(0, 3, 0, 3);
                    textView.setLayoutParams(params);
                    textView.setSingleLine();
                    textView.setTextSize(13);
                    textView.setTextColor(mContext.getResources().getColor(R.color.txt_light));
                    textView.setEllipsize(TextUtils.TruncateAt.END);

                    String srr1 = auction.getAuctionPriceList().get(count).getUser().getNickname();
                    String srr2 = "[出价]  ￥" + auction.getAuctionPriceList().get(count).getPrice();
                    String text = "@" + srr1 + ": " + srr2;
                    textView.setText(ContentUtils.parseContent(mContext, textView, text, false, textView.getTextSize()));
                    textView.setMovementMethod(FixTouchConsumeTextView.LocalLinkMovementMethod.getInstance());

                    finalHolder.addPriceWrap.addView(textView);
                }

            }
        } else {
            finalHolder.addPriceWrap.setVisibility(View.GONE);
        }


        // Set last, this listener replaces the empty one set earlier, so a tap on the row opens
        // the detail for this auction's id.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.intentToAuctionDetail(mContext, auction.getId());
            }
        });

        return view;
    }

    /**
     * Draws the follow control in one of two states, each with its own icon, text and text colour.
     */
    private void showFollowBtn(boolean isFocus, ImageView icF, TextView liveUserTvF) {
        icF.setBackgroundResource(isFocus ? R.drawable.ic_fans_added : R.drawable.ic_fans_add);
        liveUserTvF.setText(isFocus ? R.string.followed : R.string.add_follow);
        liveUserTvF.setTextColor(mContext.getResources().getColor(isFocus ? R.color.color_999999 : R.color.color_9dcc64));
    }

    /**
     * Holds a row's widgets plus the auction that the row's timer should read; one holder lives in
     * each row view's tag.
     */
    class ViewHolder {
        LinearLayout sItemFollowLayout;
        TextView sItemTvFollow;
        TextView sItemAuthor;
        ImageView sItemIcFollow;
        TextView sItemBtnPricePrex;
        LinearLayout creditWrap;
        ImageView icAuctionV;
        ImageView icAuctionGuarantee;
        ImageView icAuctionGood;
        TextView endTimePrex;
        LinearLayout endTimeWrap;
        TextView endTimeHours;
        TextView endTimeMinutes;
        TextView endTimeSeconds;
        LinearLayout addPriceWrap;
        ViewGroup userIcWrap;
        /**
         * Reassigned on every getView, so the timer follows the row through recycling.
         */
        Auction timerAuction;

        CircleImageView sItemAvatar;
        ImageView sItemImage;
        FixTouchConsumeTextView sItemContent;
        ExpandGridView sItemGridView;

        TextView sItemBtnPrice;
        ViewGroup sItemBtnPriceWrap;


    }


    /**
     * Reads int extras userIdExtra, userFlagExtra and userTypeExtra, where a missing extra reads
     * as 0. A zero user id or type, or an empty list, returns early. Type 1 drops every auction by
     * that user, type 2 sets the follow flag on each of their auctions, and any other type changes
     * nothing but still refreshes the list.
     */
    protected class UserReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            int userId = bundle.getInt("userIdExtra");
            int isFocus = bundle.getInt("userFlagExtra");
            int type = bundle.getInt("userTypeExtra");
            if (userId == 0 || type == 0 || mAuctions.size() <= 0)
                return;

            // Matches are gathered first and removed after the loop, because removing from the
            // list during the for-each would throw ConcurrentModificationException.
            List<Auction> removes = new ArrayList<>();
            for (Auction item : mAuctions) {

                if (item.getUserData().getUid() == userId) {
                    switch (type) {
                        case 1:
                            removes.add(item);

                            break;
                        case 2:
                            item.getUserData().setIsFocus(isFocus);
                            break;
                    }
                }
            }
            mAuctions.removeAll(removes);
            // Rebinds the visible rows, so removals and follow buttons update at once.
            notifyDataSetChanged();
        }
    }


}
