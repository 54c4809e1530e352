/*
 * Binds a list of Auction records to rows built from item_list_auction_simple, showing the
 * picture, title, end date, and either the current price or an ended label. getView inflates a row
 * only when no recycled view is given and keeps a ViewHolder in the row's tag; fillItemView then
 * rebinds every field on each call. setServerTime pushes one time onto every item, and the ended
 * check reads it from the item. With showCondition set, rows also show a rejection panel, and taps
 * open the detail screen only for condition 0.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ListAuctionSimpleAdapter extends ArrayAdapter<Auction> {

    private List<Auction> mLists = new ArrayList<Auction>();
    private BaseActivity mContext;
    private LayoutInflater mInflater;
    /**
     * Last time passed to setServerTime, also copied into each item so that the ended check in
     * fillItemView can compare against it.
     */
    private long serverTime;
    /**
     * When true, rows show condition-dependent UI and tap handling; the two-argument constructor
     * leaves it false.
     */
    private boolean showCondition=false;

    public ListAuctionSimpleAdapter(Activity context, List<Auction> lists) {
        super(context, 0, lists);
        mLists = lists;
        // The cast throws ClassCastException if the activity is not a BaseActivity.
        mContext = (BaseActivity) context;
        mInflater = LayoutInflater.from(mContext);
    }
    public ListAuctionSimpleAdapter(Activity context, List<Auction> lists,boolean showCondition) {
        super(context, 0, lists);
        mLists = lists;
        mContext = (BaseActivity) context;
        mInflater = LayoutInflater.from(mContext);
        this.showCondition=showCondition;
    }
    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
        // Only items already in the list get the time, so items added later keep their own server
        // time until this is called again.
        for (Auction item:mLists){
            item.setServerTime(serverTime);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Auction item = mLists.get(position);
        // A recycled row already carries its holder as a tag, so inflation and view lookups happen
        // once per row view.
        if (convertView == null) {
            convertView = iniItemView(mInflater, new ViewHolder());
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        fillItemView(mContext, holder, item, serverTime,showCondition);
        return convertView;
    }

    public static class ViewHolder {
        public ViewGroup wrap;
        public ImageView pic;
        public TextView title;
        public TextView endDate;
        public TextView pricePrex;
        public TextView priceTxt;
        public TextView tipTxt;
        public TextView reason;
        public Button edit;
        public ViewGroup conditionWrap;
    }

    /**
     * Must run before fillItemView on the same holder, since fillItemView uses every holder field
     * without null checks.
     */
    public static final View iniItemView(LayoutInflater inflater, ViewHolder holder) {
        View convertView = inflater.inflate(R.layout.item_list_auction_simple, null);
        holder.wrap = convertView.findViewById(R.id.wrap);
        holder.pic = convertView.findViewById(R.id.pic);
        holder.title = convertView.findViewById(R.id.title);
        holder.endDate = convertView.findViewById(R.id.date_txt);
        holder.pricePrex = convertView.findViewById(R.id.price_prex);
        holder.priceTxt = convertView.findViewById(R.id.price_txt);
        holder.tipTxt = convertView.findViewById(R.id.tip_txt);
        holder.conditionWrap=convertView.findViewById(R.id.condition_wrap);
        holder.reason=convertView.findViewById(R.id.reason);
        holder.edit=convertView.findViewById(R.id.edit);

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Every visibility is set in both branches because recycled rows keep the previous item's
     * state otherwise.
     */
    public static final void fillItemView(final Context mContext, ViewHolder holder, final Auction item, long serverTime,final boolean showCondition) {
        RequestOptions mRequestOptions = new RequestOptions()
                .centerCrop();
        Glide.with(mContext).load(item.getLitPic()).apply(mRequestOptions).into(holder.pic);
        holder.title.setText(!StringUtils.isEmpty(item.getTitle()) ? item.getTitle() : item.getContent_body());
        holder.endDate.setText(DateUtils.getFormateDate(item.getEndTime()));

        // Example: end time 1000 and item server time 1200 hide the price prefix and show the
        // ended text; equal times still count as running.
        if (item.getEndTime()<item.getServerTime()){
            holder.pricePrex.setVisibility(View.GONE);
            holder.priceTxt.setText("已结束");
        }else {
            holder.pricePrex.setVisibility(View.VISIBLE);
            holder.priceTxt.setText("￥" + item.getPriceNew());
        }
        holder.wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With showCondition set, only condition 0 opens the detail screen, so taps on
                // rows with other conditions do nothing.
                if (showCondition){
                    if (item.getCondition()==0){
                        IntentUtils.intentToAuctionDetail(mContext, item.getId());
                    }
                }else {
                    IntentUtils.intentToAuctionDetail(mContext, item.getId());
                }

            }
        });
        // Condition -1 reveals the reason and an edit button; in every other case the panel is
        // hidden, so a listener left from a recycled row cannot be reached.
        if (showCondition&&item.getCondition()==-1){
            holder.conditionWrap.setVisibility(View.VISIBLE);
            holder.reason.setText(item.getConditionReason());
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.intentToReEditArticle(mContext,item.getId(),2);
                }
            });
        }else {
            holder.conditionWrap.setVisibility(View.GONE);
        }
       // The state is computed twice from the context; 3 and 4 get distinct tip texts and any
       // other state hides the tip.
       if (item.getState(mContext)==3){
           holder.tipTxt.setVisibility(View.VISIBLE);
           holder.tipTxt.setText("已中拍，立即付款");
       }  else if (item.getState(mContext)==4){
           holder.tipTxt.setVisibility(View.VISIBLE);
           holder.tipTxt.setText("已下单，可到“我的订单”查看");
       } else {
           holder.tipTxt.setVisibility(View.GONE);
       }
    }
}
