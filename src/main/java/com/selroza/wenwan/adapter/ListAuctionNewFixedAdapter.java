/*
 * Shows a list of auctions in a RecyclerView, followed by one footer row that holds any footer
 * views. Each auction row shows a picture, seller details, prices and a live countdown.
 * onBindViewHolder picks the row's state from the auction's start, end and server times. It also
 * starts one Timer per holder, whose ticks post to the holder's current Handler; each tick adds
 * one to the auction's server time and redraws the countdown until the target time is reached.
 * setServerTime writes one server time into every auction for later binds and ticks to read. The
 * context must be a BaseActivity, which cancels each timer when it finishes.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.ui.utils.AuctionUtils;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.MemberUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;
import com.selroza.wenwan.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListAuctionNewFixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The constructors store the caller's list by reference, not a copy. Positions 0 to size-1 map
     * to it, and the extra last position is the footer.
     */
    public List<Auction> mAuctions = new ArrayList<Auction>();
    private android.content.Context mContext;
    private static final int TYPE_ITEM   = 0;  // 正常Item View
    private static final int TYPE_FOOTER = 1;  // 尾部View
    private int layoutId = R.layout.item_list_auction_new;
    /**
     * Holds the last value given to setServerTime. Binds and ticks read each auction's own copy,
     * not this field.
     */
    private long serverTime;
    /**
     * Holds the views that are moved into the footer row each time it binds, in list order.
     */
    private List<View> mFooterViewList = new ArrayList<>();

    public long getServerTime() {
        return this.serverTime;
    }

    /**
     * Writes the same time into every loaded auction. The countdown handlers and later binds read
     * each auction's own copy, so they continue from this value.
     */
    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
        Iterator iterator = this.mAuctions.iterator();
        while (iterator.hasNext()) {
            ((Auction)iterator.next()).setServerTime(serverTime);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one to the auction count for the footer row, so an empty list still gives a count
        // of 1 with only the footer.
        return this.mAuctions.size() + 1;
    }

    public int getItemViewType(int position) {
        // Only the last position is the footer. With 3 auctions the count is 4, so position 3 gets
        // type 1 and positions 0 to 2 get type 0.
        if (position + 1 == getItemCount()) {
            return 1;
        }
        return 0;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if ((holder instanceof ItemViewHolder)) {
            final Auction auction = (Auction)this.mAuctions.get(position);
            final ItemViewHolder itemHolder = (ItemViewHolder)holder;
            // The cast requires the context to be an Activity. The picture box is the full screen
            // width and half as tall; for example, 1080 wide gives 540 high.
            int screenWidth = ViewUtils.getScreenWidth((Activity)this.mContext);
            itemHolder.picWrap.getLayoutParams().width = screenWidth;
            itemHolder.picWrap.getLayoutParams().height = (screenWidth / 2);
            RequestOptions picOptions = new RequestOptions()
                .placeholder(R.drawable.ic_loading_default)
                .centerCrop();

            Glide.with(this.mContext).load(auction.getLitPic())
                .apply(picOptions)
                .into(itemHolder.pic);
            // Falls back from the title to the body text, and to an empty string when both are
            // empty.
            itemHolder.title.setText(StringUtils.isEmpty(auction.getTitle()) ?
                (StringUtils.isEmpty(auction.getContent_body()) ? "" : auction.getContent_body()) : auction.getTitle());
            RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.ic_user_avatar)
                .error(R.drawable.ic_user_avatar).centerCrop();
            // Each auction must carry user data, because its avatar, nickname and seller level are
            // read directly.
            Glide.with(this.mContext).load(auction.getUserData().getAvatar()).apply(options).into(itemHolder.avatar);
            itemHolder.avatar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    IntentUtils.intentToMemberHome(ListAuctionNewFixedAdapter.this.mContext, auction.getUserData());
                }
            });
            itemHolder.author.setText(auction.getUserData().getNickname());
            Relation relationUser = auction.getUserData();
            if (relationUser != null) {
                MemberUtils.iniUserIc(mContext, relationUser, itemHolder.userIcWrap);
            }
            MemberUtils.iniSellerRateView(mContext, auction.getUserData().getSeller_level(), itemHolder.creditWrap);
            // The like and view counters are hidden when zero or negative, but their text is still
            // set either way.
            itemHolder.likeCount.setVisibility(auction.getNoticeTimes() > 0 ? View.VISIBLE : View.GONE);
            itemHolder.likeCount.setText(String.valueOf(auction.getNoticeTimes()));
            itemHolder.viewCount.setVisibility(auction.getHits() > 0 ? View.VISIBLE : View.GONE);
            itemHolder.viewCount.setText(String.valueOf(auction.getHits()));
            itemHolder.startPrice.setText("起拍价：￥" + auction.getPrice());
            itemHolder.newPrice.setText("￥" + auction.getPriceNew());
            // Resets everything the state branches below may change, because a recycled holder
            // keeps the last row's values. The default is the ended layout, counting toward the
            // end time.
            itemHolder.status.setTextColor(this.mContext.getResources().getColor(R.color.txt_light));
            itemHolder.btnWrap.setVisibility(View.GONE);
            itemHolder.endTimeWrap.setVisibility(View.VISIBLE);
            long endTime = auction.getEndTime();
            itemHolder.timeOverEnd.setText("结束");
            itemHolder.endTimePrex.setText("距结束还剩：");
            // Example with start 100 and end 200: server time 50 is before the start, so the
            // countdown targets 100. Server time 150 is running and targets 200, and server time
            // 250 is ended. A server time equal to the start or the end counts as running.
            if (auction.getStartTime() > auction.getServerTime()) {
                itemHolder.btnWrap.setVisibility(View.VISIBLE);
                itemHolder.status.setText("拍卖预热中");
                itemHolder.btn.setText("查看详情");
                itemHolder.timeOverEnd.setText("开始");
                endTime = auction.getStartTime();
                itemHolder.endTimePrex.setText("距开始还剩：");

            } else if (auction.getServerTime() > auction.getEndTime()) {
                itemHolder.status.setText("拍卖已结束");
                itemHolder.status.setTextColor(this.mContext.getResources().getColor(R.color.txt_light));
            } else {
                itemHolder.btnWrap.setVisibility(View.VISIBLE);
                itemHolder.status.setText("拍卖进行中");
                itemHolder.btn.setText("立刻抢拍");
            }
            // The chosen target is captured for the handler and also stored as the tag of the
            // hours view, which the handler compares against on each tick.
            final long finalTimeFlag = endTime;
            itemHolder.date.setText(DateUtils.getFormateDate(finalTimeFlag, "MM月dd日"));
            itemHolder.timeOver.setText(DateUtils.getFormateDate(finalTimeFlag, "HH:mm"));
            itemHolder.endTimeHours.setTag(Long.valueOf(finalTimeFlag));
            // 每秒推进一次服务器时间并刷新倒计时，到点后切换状态
            final Handler handler = new Handler() {
                public void handleMessage(Message message) {
                    if (message.what == 1) {
                        // Ticks until the server time reaches the target: each tick adds 1 and
                        // redraws hours, minutes and seconds. For example, server time 198 with
                        // target 200 needs two more ticks.
                        if (auction.getServerTime() < ((Long)itemHolder.endTimeHours.getTag()).longValue())
                        {
                            auction.setServerTime(1L + auction.getServerTime());
                            AuctionUtils.iniAuctionTime(
                                ListAuctionNewFixedAdapter.this.mContext,
                                auction.getServerTime(),
                                finalTimeFlag,
                                itemHolder.endTimeHours,
                                itemHolder.endTimeMinutes,
                                itemHolder.endTimeSeconds);
                        } else if (finalTimeFlag == auction.getEndTime()) {
                            itemHolder.status.setText("拍卖已结束");
                            itemHolder.btnWrap.setVisibility(View.GONE);
                        } else if (finalTimeFlag == auction.getStartTime()) {
                            itemHolder.status.setText("拍卖进行中");
                            itemHolder.btn.setText("立刻抢拍");
                            // When the start is reached, the row switches to running but hides the
                            // countdown instead of retargeting it to the end time.
                            itemHolder.endTimeWrap.setVisibility(View.GONE);
                        }

                    }
                    super.handleMessage(message);
                }
            };
            // Replaced on every bind. The timer reads this field on each tick, so a recycled
            // holder's single timer drives the handler of whichever auction the holder now shows.
            itemHolder.handler = handler;
            // 每个 ViewHolder 只启动一次计时器，页面关闭时取消
            if (itemHolder.btnWrap.getTag() == null) {
                final Timer timer = new Timer();
                // Fires first after 1000 ms and then every 1000 ms, on the Timer's own background
                // thread.
                timer.schedule(new TimerTask() {
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        itemHolder.handler.sendMessage(message);
                    }
                }, 1000L, 1000L);
                ((BaseActivity) this.mContext).addOnFinishLitener(new BaseActivity.OnFinishLitener() {
                    public void onFinish() {
                        try {
                            timer.cancel();
                            return;
                        } catch (Exception e) {

                        }
                    }
                });
                itemHolder.btnWrap.setTag(Boolean.valueOf(true));
            }
            // Shows the video icon when the auction has any video object; null means none.
            if (auction.getVideo() == null) {
                itemHolder.video.setVisibility(View.GONE);
            } else {
                itemHolder.video.setVisibility(View.VISIBLE);
            }
            itemHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    IntentUtils.intentToAuctionDetail(
                            ListAuctionNewFixedAdapter.this.mContext,
                            auction.getId()
                    );
                }
            });
        } else if ((holder instanceof FooterViewHolder)) {
            // Each bind re-adds every footer view, first detached from any parent it still has,
            // such as from an earlier bind.
            Iterator iterator = mFooterViewList.iterator();
            while (iterator.hasNext()) {
                View view = (View)iterator.next();
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup)view.getParent()).removeView(view);
                }
                ((FooterViewHolder)holder).mRelativeLayout.addView(view);
            }
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Type 0 rows inflate layoutId without a parent and look up every child view once, so
        // binding does no lookups. The layout's root must be a RelativeLayout.
        if (viewType == 0) {
            View view = View.inflate(parent.getContext(), layoutId, null);
            ItemViewHolder itemHolder = new ItemViewHolder(view);
            itemHolder.mRelativeLayout = ((RelativeLayout)view);
            RelativeLayout layout = itemHolder.mRelativeLayout;
            itemHolder.pic = ((ImageView)layout.findViewById(R.id.pic));
            itemHolder.author = ((TextView)layout.findViewById(R.id.author));
            itemHolder.avatar = ((CircleImageView)layout.findViewById(R.id.avatar));
            itemHolder.btn = ((TextView)layout.findViewById(R.id.btn));
            itemHolder.btnWrap = ((ViewGroup)layout.findViewById(R.id.btn_wrap));
            itemHolder.creditWrap = ((ViewGroup)layout.findViewById(R.id.credit_wrap));
            itemHolder.date = ((TextView)layout.findViewById(R.id.date));
            itemHolder.video = ((ImageView)layout.findViewById(R.id.video));
            itemHolder.likeCount = ((TextView)layout.findViewById(R.id.like_count));
            itemHolder.newPrice = ((TextView)layout.findViewById(R.id.new_price));
            itemHolder.newPricePrex = ((TextView)layout.findViewById(R.id.new_price_prex));
            itemHolder.startPrice = ((TextView)layout.findViewById(R.id.start_price));
            itemHolder.status = ((TextView)layout.findViewById(R.id.status));
            itemHolder.endTimeWrap = ((ViewGroup)layout.findViewById(R.id.end_time_wrap));
            itemHolder.endTimePrex = ((TextView)layout.findViewById(R.id.end_time_prex));
            itemHolder.endTimeHours = ((TextView)layout.findViewById(R.id.end_time_hours));
            itemHolder.endTimeMinutes = ((TextView)layout.findViewById(R.id.end_time_minutes));
            itemHolder.endTimeSeconds = ((TextView)layout.findViewById(R.id.end_time_seconds));
            itemHolder.timeOver = ((TextView)layout.findViewById(R.id.time_over));
            itemHolder.timeOverEnd = ((TextView)layout.findViewById(R.id.time_over_end));
            itemHolder.title = ((TextView)layout.findViewById(R.id.title));
            itemHolder.viewCount = ((TextView)layout.findViewById(R.id.view_count));
            itemHolder.userIcWrap = ((ViewGroup)layout.findViewById(R.id.user_ic_wrap));
            itemHolder.picWrap = ((ViewGroup)layout.findViewById(R.id.pic_wrap));

            layout
                    .setTag(itemHolder);
            return itemHolder;
        }
        // The footer is an empty RelativeLayout that receives the footer views on bind. Any other
        // type returns null, which getItemViewType never produces.
        if (viewType == 1) {
            RelativeLayout layout = new RelativeLayout(this.mContext);
            return new FooterViewHolder(layout);
        }
        return null;
    }

    /**
     * Uses the default auction row layout.
     */
    public ListAuctionNewFixedAdapter(Context context, List<Auction> auctions) {
        mAuctions = auctions;
        mContext  = context;

    }

    /**
     * Lets the caller supply a row layout, which must have a RelativeLayout root and contain every
     * view id looked up in onCreateViewHolder.
     */
    public ListAuctionNewFixedAdapter(Context context, List<Auction> auctions, int layoutId) {
        mAuctions = auctions;
        mContext = context;
        this.layoutId = layoutId;
    }

    public static class FooterViewHolder
            extends RecyclerView.ViewHolder
    {
        public RelativeLayout mRelativeLayout;

        public FooterViewHolder(View view)
        {
            super(view);
            mRelativeLayout = ((RelativeLayout)view);
        }
    }

    public static class ItemViewHolder
            extends RecyclerView.ViewHolder
    {
        ImageView pic;
        TextView author;
        TextView btn;
        ViewGroup btnWrap;
        TextView date;
        ImageView video;
        TextView likeCount;
        TextView newPrice;
        TextView newPricePrex;
        TextView startPrice;
        TextView status;
        ViewGroup endTimeWrap;
        TextView endTimePrex;
        TextView endTimeHours;
        TextView endTimeMinutes;
        TextView endTimeSeconds;
        TextView timeOver;
        TextView timeOverEnd;
        TextView title;
        CircleImageView avatar;
        TextView viewCount;
        ViewGroup userIcWrap;
        ViewGroup picWrap;
        public RelativeLayout mRelativeLayout;
        ViewGroup creditWrap;
        /**
         * Volatile because it is written on the binding thread and read from the Timer thread.
         */
        volatile Handler handler;

        public ItemViewHolder(View view) {
            super(view);
        }
    }
}
