/*
 * Shows auction lots as cards with a live hour, minute and second countdown, followed by one
 * footer cell that hosts externally supplied views. Each item bind starts a java.util.Timer that
 * ticks once a second on a background thread. The timer hands each tick to a Handler, which
 * advances the lot's own server time by one and redraws the countdown through AuctionUtils. The
 * holder's barWrap tag records the timer that currently owns it, so stale ticks are ignored and
 * the activity's finish listener can cancel the live timer. setServerTime stamps every lot with
 * the server clock from which each countdown starts, and the context must be a BaseActivity.
 */
package com.selroza.wenwan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.ui.utils.AuctionUtils;
import com.selroza.wenwan.ui.utils.ContentUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * RecyclerView 尾部 Adapter
 *
 */
public class ListIndexAuctionFixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView

    private Context mContext;
    /**
     * Last value given to setServerTime; binding reads each Auction's own server time, not this
     * field.
     */
    private long serverTime;

    private List<Auction> mItems = new ArrayList<Auction>();
    private List<View> mFooterViewList = new ArrayList<>();
    private int layoutId = R.layout.item_index_auction;

    /**
     * 继承RecyclerView.ViewHolder的ViewHolder对象
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder{

        ViewGroup wrap;
        ViewGroup barWrap;
        TextView houer;
        TextView minute;
        TextView second;
        TextView title;
        TextView price;
        TextView marketPrice;
        TextView auctionTiems;
        TextView status;
        ImageView pic;

        public ItemViewHolder(View view){
            super(view);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder{

        public RelativeLayout mRelativeLayout;

        public FooterViewHolder(View view) {
            super(view);
            mRelativeLayout = (RelativeLayout) view;
        }
    }

    /**
     * 构造函数，新增拍品列表对象参数
     * @param context
     * @param items
     */
    public ListIndexAuctionFixedAdapter(Context context, List<Auction> items){
        mItems = items;
        mContext = context;
    }

    public long getServerTime() {
        return serverTime;
    }

    /**
     * Overwrites the server time of every lot currently in the list; lots added afterwards keep
     * whatever time they already carry.
     */
    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
        for(Auction item:mItems){
            item.setServerTime(serverTime);
        }
    }

    @Override
    public int getItemCount() {
        // Plus one for the footer, so an empty list still yields a single footer cell.
        return mItems.size()+1;
    }


    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer; with 4 lots, position 4 is the footer and
        // positions 0 to 3 are lots.
        if((position+1)==getItemCount())
        {
            return TYPE_FOOTER;
        }
        else
        {
            return TYPE_ITEM;
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if(viewHolder instanceof ListIndexAuctionFixedAdapter.ItemViewHolder)
        {
            final Auction item =  mItems.get(position);
            final ListIndexAuctionFixedAdapter.ItemViewHolder holder = (ListIndexAuctionFixedAdapter.ItemViewHolder) viewHolder;
            // A black placeholder shows while loading, and the picture is center-cropped with 6 px
            // rounded corners.
            RequestOptions options = new RequestOptions()
                    .placeholder(new ColorDrawable(Color.BLACK))
                    .transforms(new CenterCrop(),new RoundedCorners(6));
            Glide.with(mContext).load(item.getLitPic()).apply(options).into(holder.pic);
            // Before the lot opens, the countdown targets its start time; after that, its end
            // time. Example: server time 100, start 160 and end 500 count down to 160.
            long endTime = item.getEndTime();
            if(item.getStartTime() > item.getServerTime()){
                endTime = item.getStartTime();
            }
            final long tempEndTime = endTime;
            holder.houer.setTag(endTime);
            // Draws the countdown once right away, so the cell is correct before the first tick
            // arrives a second later.
            AuctionUtils.iniAuctionTime(mContext,  item.getServerTime(),endTime,holder.houer,holder.minute,holder.second,false);
            final Timer timer = new Timer();
            // Created during binding on the main thread, so its messages are handled there and may
            // touch the views.
            final Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    // The identity check on the tag drops ticks from a timer that no longer owns
                    // this holder.
                    if(msg.what==1 && holder.barWrap.getTag()==timer){
                        if(item.getServerTime()<tempEndTime){
                            // Each tick adds one to the lot's stored server time. In the example
                            // above, 60 ticks reach 160, after which the timer is cancelled and
                            // the final state is drawn. Because the time lives on the Auction, a
                            // later rebind resumes from the advanced value.
                            item.setServerTime(item.getServerTime()+1);
                            AuctionUtils.iniAuctionTime(mContext, item.getServerTime(), tempEndTime, holder.houer, holder.minute, holder.second,false);
                        }else{
                            timer.cancel();
                            AuctionUtils.iniAuctionTime(mContext, item.getServerTime(), tempEndTime, holder.houer, holder.minute, holder.second,false);
                        }
                    }
                    super.handleMessage(msg);
                }
            };
            // The tag holds the holder's current timer. A rebind cancels the previous timer and
            // schedules a new one. The finish listener is registered only on the first bind.
            Object oldTimer = holder.barWrap.getTag();
            if(oldTimer instanceof Timer){
                ((Timer)oldTimer).cancel();
            }
            // The listener reads the tag when the activity finishes, rather than capturing this
            // timer, so it cancels whichever timer the holder owns at that moment. The cast
            // requires mContext to be a BaseActivity.
            if(oldTimer==null){
                ((BaseActivity)mContext).addOnFinishLitener(new BaseActivity.OnFinishLitener() {
                    @Override
                    public void onFinish() {
                        try{
                            ((Timer)holder.barWrap.getTag()).cancel();
                        }catch (Exception e){

                        }
                    }
                });
            }
            // The first tick comes after one second and then one every second; the task only posts
            // a message and leaves all view work to the handler.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            },1000,1000);
            // Tagging makes this timer the holder's owner; the handler compares every tick against
            // it.
            holder.barWrap.setTag(timer);
            holder.title.setText(item.getTitle());
            // The current price is formatted by ContentUtils.getPrice and prefixed with the yuan
            // sign.
            holder.price.setText("￥"+ ContentUtils.getPrice(item.getPriceNew()));
            if(item.getMarket_price()>0){
                holder.marketPrice.setVisibility(View.VISIBLE);
                holder.marketPrice.setText("市场价: ￥"+ ContentUtils.getPrice(item.getMarket_price()));
            }else {
                holder.marketPrice.setVisibility(View.GONE);
            }
            holder.marketPrice.setVisibility(View.GONE);
            holder.auctionTiems.setText(item.getAddPriceTimes()+"次出价");
            // The bid count text is set on every bind but shown only when at least one bid exists.
            holder.auctionTiems.setVisibility(item.getAddPriceTimes()>0? View.VISIBLE:View.GONE);
            // A zero starting price gets the fixed zero-start label and background; any other
            // price lets AuctionUtils choose the status flag from the lot.
            if(item.getPrice()==0){
                holder.status.setText("0元起拍");
                holder.status.setBackground(mContext.getResources().getDrawable(R.drawable.background_auction_status));
            }else{
                AuctionUtils.iniAuctionFlag(mContext,item,holder.status);
            }
            holder.wrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the auction detail for the lot captured in this bind.
                    IntentUtils.intentToAuctionDetail(mContext, item.getId());
                }
            });
        }
        else if(viewHolder instanceof ListIndexAuctionFixedAdapter.FooterViewHolder)
        {
            // A View can have only one parent, so each footer view is detached from its previous
            // container before being added to this footer.
            for(View view:mFooterViewList){
                ViewGroup parent  = (ViewGroup)view.getParent();
                if(parent!=null){
                    parent.removeView(view);
                }
                ListIndexAuctionFixedAdapter.FooterViewHolder holder = (ListIndexAuctionFixedAdapter.FooterViewHolder) viewHolder;
                holder.mRelativeLayout.addView(view);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        if(viewType == TYPE_ITEM){
            // The layout must contain every auction_* id looked up below, plus time_wrap, because
            // binding dereferences each of them.
            View view = View.inflate(viewGroup.getContext(), layoutId, null);
            final ListIndexAuctionFixedAdapter.ItemViewHolder holder = new ListIndexAuctionFixedAdapter.ItemViewHolder(view);
            holder.wrap = (ViewGroup) view.findViewById(R.id.auction_wrap);
            holder.barWrap = (ViewGroup) view.findViewById(R.id.time_wrap);
            holder.houer = (TextView) view.findViewById(R.id.auction_hour);
            holder.minute = (TextView) view.findViewById(R.id.auction_minute);
            holder.second = (TextView) view.findViewById(R.id.auction_second);
            holder.title = (TextView) view.findViewById(R.id.auction_title);
            holder.price = (TextView) view.findViewById(R.id.auction_price);
            holder.marketPrice = (TextView) view.findViewById(R.id.auction_market_price);
            holder.auctionTiems = (TextView) view.findViewById(R.id.auction_tiems);
            holder.status = (TextView) view.findViewById(R.id.auction_status);
            holder.pic = (ImageView) view.findViewById(R.id.auction_pic);
            return holder;
        }else if(viewType==TYPE_FOOTER)
        {
            // The footer container starts empty; its content is attached during binding.
            RelativeLayout mRelativeLayout = new RelativeLayout(mContext);
            ListIndexAuctionFixedAdapter.FooterViewHolder footerViewHolder = new ListIndexAuctionFixedAdapter.FooterViewHolder(mRelativeLayout);
            return footerViewHolder;
        }
        return null;
    }

    /**
     * Takes effect the next time the footer cell is bound.
     */
    public void addFooterView(View view) {
        mFooterViewList.add(view);
    }

    public void removeFooterView(View view){
        mFooterViewList.remove(view);
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public interface OnItemClickLitener {
        void onItemClick(Auction item);
    }
}
