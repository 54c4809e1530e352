/*
 * Shows claimable coupons as item_card_get2 rows. Each row shows the expiry date, title, spending
 * threshold and amount, and a badge chosen by comparing money with use_cond. The row's button
 * requests the coupon by id through PointsUtils and shows the outcome in a TipDialog. The Context
 * must be an Activity, because both dialog paths cast it. The item is marked as claimed, and the
 * CardSuccessCallBack told, only when a callback has been set.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Card;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.PointsUtils;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class ListGetCardAdapter extends ArrayAdapter<Card> {
    private List<Card> mLists = new ArrayList<Card>();
    private Context mContext;

    /**
     * Null until setCallBack is called. While it is null, a successful claim neither updates the
     * item nor notifies anyone.
     */
    private CardSuccessCallBack callBack;
    public ListGetCardAdapter(Context context,
                              List<Card> DataList) {
        super(context, 0, DataList);
        this.mLists = DataList;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final Card item = getItem(position);
        // A fresh row is inflated every time; the recycled view is not reused
        convertView = LayoutInflater.from(mContext).inflate(
                R.layout.item_card_get2, null);
        viewHolder = new ViewHolder();
        convertView.setTag(viewHolder);
        viewHolder.card_btn = (TextView) convertView.findViewById(R.id.card_btn);
        viewHolder.card_date = (TextView) convertView.findViewById(R.id.card_date);
        viewHolder.card_desc = (TextView) convertView.findViewById(R.id.card_desc);
        viewHolder.card_full = (TextView) convertView.findViewById(R.id.card_full);
        viewHolder.card_minus = (TextView) convertView.findViewById(R.id.card_minus);
        viewHolder.card_type = (TextView) convertView.findViewById(R.id.card_type);
        // isGot equal to 1 means already claimed: the row gets the disabled background and the
        // label "已领取". Any other value shows the active background and "领取".
        viewHolder.card_btn.setBackground(mContext.getResources().getDrawable(item.getIsGot()==1? R.drawable.background_card_get_btn_disable2:R.drawable.background_card_get_btn_color));
        viewHolder.card_btn.setText(item.getIsGot()==1? "已领取":"领取");
        viewHolder.card_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The claim request is sent on every tap, whatever the value of isGot. The flag is
                // only passed to the debug log.
                UiUtils.logDebug(item.getIsGot()==1);
                PointsUtils.OtherHelper.getCard(mContext, item.getCouponId(), new PointsUtils.CardCallBack() {
                    @Override
                    public void success(String res) {
                        (new TipDialog((Activity) mContext))
                                .show(R.drawable.ic_success_white, "领取成功", true);
                        // isGot is set inside the callback check, so without a callback the item
                        // keeps its old flag. The label then changes only when the caller rebinds
                        // with updated data.
                        if(callBack!=null){
                            item.setIsGot(1);
                            callBack.success();
                        }
                    }

                    @Override
                    public void error(String err) {
                        (new TipDialog((Activity) mContext))
                                .show(R.drawable.ic_alert_white, err, true);
                    }
                });

            }
        });
        // Every field is reset on each call, because each call inflates a fresh row.
        viewHolder.card_date.setText(item.getEnd_date() + "到期");
        viewHolder.card_desc.setText(item.getTitle());
        viewHolder.card_full.setText("满" + item.getUse_cond() + "使用");
        viewHolder.card_minus.setText(item.getMoney() + "");
        // Equal amount and threshold mark a cash coupon with no threshold. For example, money 10
        // and use_cond 10 give "现金券" and "无金额门槛". Money 10 and use_cond 100 give "满减券", and the
        // threshold line keeps "满100使用".
        if (item.getMoney() == item.getUse_cond()) {
            viewHolder.card_type.setText("现金券");
            viewHolder.card_full.setText("无金额门槛");
            viewHolder.card_type.setBackgroundColor(Color.parseColor("#ff3859"));
        } else {
            viewHolder.card_type.setText("满减券");
            viewHolder.card_type.setBackgroundColor(Color.parseColor("#ff7c92"));
        }
        return convertView;
    }

    /**
     * Implemented by the screen that owns the list, to react after a claim succeeds.
     */
    public interface CardSuccessCallBack {
        public void success();
    }

    public CardSuccessCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CardSuccessCallBack callBack) {
        this.callBack = callBack;
    }

    class ViewHolder {
        TextView card_type;
        TextView card_minus;
        TextView card_full;
        TextView card_date;
        TextView card_desc;
        TextView card_btn;
    }

}
