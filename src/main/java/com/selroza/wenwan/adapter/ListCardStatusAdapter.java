/*
 * Renders a list of Card coupons, inflating a fresh row on every getView call with an enabled or
 * disabled layout chosen by the card's invalid flag. Each row shows the expiry date, title,
 * minimum spend, amount and note, and labels the card as a cash or threshold coupon. Tapping opens
 * the card's trade list only while invalid is 0.
 */
package com.selroza.wenwan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Card;
import com.selroza.wenwan.ui.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class ListCardStatusAdapter extends ArrayAdapter<Card> {

    private List<Card> mLists = new ArrayList<Card>();
    private Context mContext;

    public ListCardStatusAdapter(Context context, List<Card> lists) {
        super(context, 0, lists);
        this.mLists = lists;
        this.mContext = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Card item = getItem(position);

        // The layout is chosen per item, so convertView is not reused; a recycled row could carry
        // the other layout.
        View itemView= LayoutInflater.from(mContext).inflate(item.getInvalid()==0? R.layout.item_card_status:R.layout.item_card_status_disable, null);
        ViewHolder holder=new ViewHolder();
        itemView.setTag(holder);
        holder.card_btn=itemView.findViewById(R.id.card_btn);
        holder.card_date=itemView.findViewById(R.id.card_date);
        holder.card_days=itemView.findViewById(R.id.card_days);
        holder.card_desc=itemView.findViewById(R.id.card_desc);
        holder.card_title=itemView.findViewById(R.id.card_title);
        holder.card_full=itemView.findViewById(R.id.card_full);
        holder.card_minus=itemView.findViewById(R.id.card_minus);
        holder.card_type=itemView.findViewById(R.id.card_type);
        holder.wrap=itemView.findViewById(R.id.wrap);

        // Disabled cards keep a listener but it does nothing, so they are not clickable in effect.
        holder.wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getInvalid()==0){
                    IntentUtils.intentToCardTradeList(mContext, item);
                }
            }
        });
        holder.card_date.setText(item.getEnd_date()+"到期");
        holder.card_desc.setText(item.getTitle());
        // Example: use_cond 100 shows 满100使用; this text is overwritten below when money equals
        // use_cond.
        holder.card_full.setText("满"+item.getUse_cond()+"使用");
        holder.card_minus.setText(item.getMoney()+"");
        holder.card_title.setText(item.getUse_note());
        // Equal amount and threshold, e.g. money 20 and use_cond 20, marks a cash coupon with no
        // threshold; otherwise, e.g. 20 off with use_cond 100, it is a threshold coupon with the
        // lighter colour.
        if(item.getMoney()==(item.getUse_cond())){
            holder.card_type.setText("现金券");
            holder.card_full.setText("无金额门槛");
            holder.card_type.setBackgroundColor(Color.parseColor("#ff3859"));
        } else {
            holder.card_type.setText("满减券");
            holder.card_type.setBackgroundColor(Color.parseColor("#ff7c92"));
        }

        return itemView;
    }

    class ViewHolder{
        View card_btn;
        TextView card_type;
        TextView card_days;
        TextView card_full;
        TextView card_minus;
        TextView card_desc;
        TextView card_title;
        TextView card_date;
        View wrap;
    }

}
