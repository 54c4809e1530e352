/*
 * A RecyclerView version of the coupon list, ending in one footer row. The adapter reports one
 * more position than there are cards, and the last position is bound as the footer. The footer
 * hosts every view registered through addFooterView inside a plain RelativeLayout. Card rows use
 * the layout in layoutId and are bound like the ListView version. A successful claim shows a
 * dialog and calls the callback but leaves isGot unchanged, so the label only changes if the
 * caller updates the data and rebinds.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

public class ListGetCardFixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's own list. Changes the caller makes appear once the adapter is notified.
     */
    private List<Card> mItems = new ArrayList<>();
    private List<View> mFooterViewList = new ArrayList<>();
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private Context mContext;


    /**
     * Read only when a card holder is created, so a change affects only rows created afterwards.
     * Any replacement layout must contain all six card ids looked up in onCreateViewHolder.
     */
    private int layoutId = R.layout.item_card_get;

    public ListGetCardFixedAdapter(Context context, List<Card> items,CardSuccessCallBack callBack) {
        mItems = items;
        mContext = context;
        this.callBack = callBack;
    }

    @Override
    public int getItemCount() {
        // The footer is always counted, even with no cards: an empty list gives a count of 1, and
        // position 0 is then the footer.
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 cards the count is 4, positions 0 to 2 are cards and position 3 is
        // the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {

            // The footer is only ever the last position, so every card position indexes mItems
            // directly.
            final Card item = mItems.get(position);
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.card_btn.setBackground(mContext.getResources().getDrawable(item.getIsGot() == 1 ? R.drawable.background_card_get_btn_disable2 : R.drawable.background_card_get_btn_color));
            itemHolder.card_btn.setText(item.getIsGot() == 1 ? "已领取" : "领取");
            itemHolder.card_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtils.logDebug(item.getIsGot() == 1);
                    PointsUtils.OtherHelper.getCard(mContext, item.getCouponId(), new PointsUtils.CardCallBack() {
                        @Override
                        public void success(String res) {
                            (new TipDialog((Activity) mContext))
                                    .show(R.drawable.ic_success_white, "领取成功", true);
                            // Only the dialog and the callback respond here. The item's isGot flag
                            // is not updated.
                            if (callBack != null) {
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
            itemHolder.card_date.setText(item.getEnd_date() + "到期");
            itemHolder.card_desc.setText(item.getTitle());
            itemHolder.card_full.setText("满" + item.getUse_cond() + "使用");
            itemHolder.card_minus.setText(item.getMoney() + "");
            // The badge rule is the same as in the ListView version: equal money and use_cond give
            // the cash-coupon badge and the no-threshold text.
            if (item.getMoney() == item.getUse_cond()) {
                itemHolder.card_type.setText("现金券");
                itemHolder.card_full.setText("无金额门槛");
                itemHolder.card_type.setBackgroundColor(Color.parseColor("#ff3859"));
            } else {
                itemHolder.card_type.setText("满减券");
                itemHolder.card_type.setBackgroundColor(Color.parseColor("#ff7c92"));
            }
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).mRelativeLayout.removeAllViews();
            // A view can have only one parent, so each footer view is detached from whatever holds
            // it, such as an earlier footer holder, before it is added. The holder is emptied
            // first so views are not added twice.
            for (View view : mFooterViewList) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                ((FooterViewHolder) holder).mRelativeLayout.addView(view);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            // Inflated without a parent; the holder is also stored as the view's tag.
            View view = View.inflate(parent.getContext(), layoutId, null);
            final ItemViewHolder holder = new ItemViewHolder(view);
            holder.card_btn = (TextView) view.findViewById(R.id.card_btn);
            holder.card_date = (TextView) view.findViewById(R.id.card_date);
            holder.card_desc = (TextView) view.findViewById(R.id.card_desc);
            holder.card_full = (TextView) view.findViewById(R.id.card_full);
            holder.card_minus = (TextView) view.findViewById(R.id.card_minus);
            holder.card_type = (TextView) view.findViewById(R.id.card_type);

            view.setTag(holder);
            return holder;
        } else if (viewType == TYPE_FOOTER) {
            // The footer holder wraps an empty RelativeLayout built in code; its content is added
            // at bind time.
            FooterViewHolder holder = new FooterViewHolder(new RelativeLayout(mContext));
            return holder;
        }

        // Only reached for a view type this adapter never reports.
        return null;
    }

    /**
     * Adding or removing a footer view does not notify the adapter. The change shows the next time
     * the footer row is bound.
     */
    public void addFooterView(View footerView) {
        mFooterViewList.add(footerView);
    }

    public void removeFooterView(View footerView) {
        mFooterViewList.remove(footerView);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView card_type;
        TextView card_minus;
        TextView card_full;
        TextView card_date;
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
     * Supplied by the constructor or setCallBack; when it is null, a successful claim only shows
     * the dialog.
     */
    private CardSuccessCallBack callBack;

    public interface CardSuccessCallBack {
        public void success();
    }
}
