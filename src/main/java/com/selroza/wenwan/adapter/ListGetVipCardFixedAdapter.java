/*
 * Lists claimable VIP coupons in a RecyclerView, ending in a footer row built the same way as in
 * the other fixed adapter. Card rows, from item_card_vip by default, show only a title, amount,
 * threshold text and a button. They have no date and no type badge, and the button background is
 * left to the layout. A successful claim sets the button's text to "已领取" directly and calls the
 * callback, without changing the item's isGot flag.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Card;
import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.ui.utils.PointsUtils;
import com.selroza.wenwan.widget.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class ListGetVipCardFixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Card> mItems = new ArrayList<>();
    private List<View> mFooterViewList = new ArrayList<>();
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private Context mContext;


    /**
     * A replacement layout needs the ids card_btn, card_desc, card_full and card_minus. It is read
     * only when card holders are created.
     */
    private int layoutId = R.layout.item_card_vip;

    public ListGetVipCardFixedAdapter(Context context, List<Card> items, CardSuccessCallBack callBack) {
        mItems = items;
        mContext = context;
        this.callBack = callBack;
    }

    @Override
    public int getItemCount() {
        // One extra position is reserved for the footer, so an empty list still yields a count of
        // 1.
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer. For example, with 2 cards position 2 is the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {

            final Card item = mItems.get(position);
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Unclaimed cards read "立即领取" rather than the "领取" used by the other adapters.
            itemHolder.card_btn.setText(item.getIsGot() == 1 ? "已领取" : "立即领取");
            itemHolder.card_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtils.logDebug(item.getIsGot() == 1);
                    PointsUtils.OtherHelper.getCard(mContext, item.getCouponId(), new PointsUtils.CardCallBack() {
                        @Override
                        public void success(String res) {
                            // Any exception from showing the dialog, setting the text or running
                            // the callback is caught and ignored. The steps after the failing call
                            // are then skipped.
                            try {
                                (new TipDialog((Activity) mContext))
                                        .show(R.drawable.ic_success_white, "领取成功", true);
                                // Only the button text changes. A later rebind takes its label
                                // from isGot again.
                                itemHolder.card_btn.setText("已领取");
                                if (callBack != null) {
                                    callBack.success();
                                }
                            } catch (Exception e) {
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
            itemHolder.card_desc.setText(item.getTitle());
            itemHolder.card_minus.setText(item.getMoney() + "");
            itemHolder.card_full.setText("满" + item.getUse_cond() + "使用");
            // When the amount equals the threshold, the threshold text becomes "无金额门槛". Otherwise
            // it stays as, for example, "满100使用".
            if (item.getMoney() == item.getUse_cond()) {
                itemHolder.card_full.setText("无金额门槛");
            }
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).mRelativeLayout.removeAllViews();
            for (View view : mFooterViewList) {
                // The instanceof test also skips views with no parent, because null is never an
                // instance.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                ((FooterViewHolder) holder).mRelativeLayout.addView(view);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            View view = View.inflate(parent.getContext(), layoutId, null);
            final ItemViewHolder holder = new ItemViewHolder(view);
            holder.card_btn = (TextView) view.findViewById(R.id.card_btn);
            holder.card_desc = (TextView) view.findViewById(R.id.card_desc);
            holder.card_full = (TextView) view.findViewById(R.id.card_full);
            holder.card_minus = (TextView) view.findViewById(R.id.card_minus);
            view.setTag(holder);
            return holder;
        } else if (viewType == TYPE_FOOTER) {
            FooterViewHolder holder = new FooterViewHolder(new RelativeLayout(mContext));
            return holder;
        }

        return null;
    }

    /**
     * The list is not notified. A newly added view appears when the footer row is next bound.
     */
    public void addFooterView(View footerView) {
        mFooterViewList.add(footerView);
    }

    public void removeFooterView(View footerView) {
        mFooterViewList.remove(footerView);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView card_minus;
        TextView card_full;
        TextView card_desc;
        TextView card_btn;

        public ItemViewHolder(View view) {
            super(view);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout mRelativeLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mRelativeLayout = (RelativeLayout) itemView;
        }
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public CardSuccessCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CardSuccessCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * May be null; the success path checks for this before calling it.
     */
    private CardSuccessCallBack callBack;

    public interface CardSuccessCallBack {
        public void success();
    }
}
