/*
 * Shows coupon cards with the item_card_get2 layout, each with a claim button. convert styles the
 * button by claimed state and fills in the expiry, title, spending threshold, amount and coupon
 * type. A tap sends a claim through PointsUtils.OtherHelper.getCard and shows the result in a
 * TipDialog. On success the card is marked claimed and the shared success callback runs when one
 * is set.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Card;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.PointsUtils;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.List;

public class ListStreamCardAdapter extends BaseQuickAdapter<Card, BaseViewHolder> {
    public ListStreamCardAdapter(@Nullable List<Card> data) {
        super(R.layout.item_card_get2, data);
    }
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // This override only calls the base class.
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Card item) {


        TextView cardBtn = (TextView) helper.getView(R.id.card_btn);
        TextView cardDate = (TextView) helper.getView(R.id.card_date);
        TextView cardDesc = (TextView) helper.getView(R.id.card_desc);
        TextView cardFull = (TextView) helper.getView(R.id.card_full);
        TextView cardMinus = (TextView) helper.getView(R.id.card_minus);

        TextView cardType = (TextView) helper.getView(R.id.card_type);
        // An isGot of 1 means claimed, shown with the disabled background and label; any other
        // value shows the active button.
        cardBtn.setBackground(mContext.getResources().getDrawable(item.getIsGot() == 1 ? R.drawable.background_card_get_btn_disable2 : R.drawable.background_card_get_btn_color));
        cardBtn.setText(item.getIsGot() == 1 ? "已领取" : "领取");

        // The dialogs cast mContext to Activity, so the adapter needs an Activity context.
        cardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.logDebug(item.getIsGot()==1);
                PointsUtils.OtherHelper.getCard(mContext, item.getCouponId(), new PointsUtils.CardCallBack() {
                    @Override
                    public void success(String msg) {
                        new TipDialog((Activity) mContext).show(R.drawable.ic_success_white, "领取成功", true);
                        // The item is marked claimed only when a callback is set, and the button
                        // changes only once something rebinds the row.
                        if(null!=callBack){
                            item.setIsGot(1);
                            callBack.success();
                        }
                    }

                    @Override
                    public void error(String msg) {
                        new TipDialog((Activity) mContext).show(R.drawable.ic_alert_white, msg, true);
                    }
                });
            }
        });
        cardDate.setText(item.getEnd_date() + "到期");

        cardDesc.setText(item.getTitle());
        cardFull.setText("满" + item.getUse_cond() + "使用");
        cardMinus.setText("" + item.getMoney());
        // Equal amount and threshold mean a cash coupon, whose text replaces the threshold line
        // set above; for example, 10 and 10 is cash, while 10 and 100 is a threshold discount.
        if (item.getMoney() == item.getUse_cond()) {
            cardType.setText("现金券");
            cardFull.setText("无金额门槛");
            cardType.setBackgroundColor(Color.parseColor("#ff3859"));
        } else {
            cardType.setText("满减券");
            cardType.setBackgroundColor(Color.parseColor("#ff7c92"));
        }
    }
    /**
     * Uses the callback type from ListGetCardAdapter so both coupon lists can share one handler.
     */
    private ListGetCardAdapter.CardSuccessCallBack callBack;

    public ListGetCardAdapter.CardSuccessCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(ListGetCardAdapter.CardSuccessCallBack successCallBack) {
        this.callBack = successCallBack;
    }

}
