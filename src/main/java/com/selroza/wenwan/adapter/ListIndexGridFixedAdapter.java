/*
 * Shows a list of IndexGrid items as picture cards, followed by one footer row that holds views
 * added from outside. getItemCount adds one slot for the footer, and getItemViewType marks the
 * last position as that footer. onCreateViewHolder either inflates the current layoutId and caches
 * its child views, or creates an empty RelativeLayout for the footer. onBindViewHolder fills a
 * card from its item, or moves every registered footer view into the footer container. During
 * binding the context is cast to Activity, so the adapter must be built with an Activity.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.IndexGrid;
import com.selroza.wenwan.ui.utils.ContentUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.StringUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ListIndexGridFixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * The constructor stores the caller's list reference itself, so changes the caller makes to
     * that list show up at the next bind.
     */
    private List<IndexGrid> mItems = new ArrayList<IndexGrid>();
    /**
     * addFooterView and removeFooterView only edit this list; the footer row picks up the change
     * the next time it is bound.
     */
    private List<View> mFooterViewList = new ArrayList<>();
    private Context mContext;
    /**
     * Read only when an item holder is created, so a later setLayoutId affects new holders only;
     * the layout must contain every id looked up in onCreateViewHolder.
     */
    private int layoutId = R.layout.item_index_grid;
    private long serverTime;

    public ListIndexGridFixedAdapter(Context context,
                                     List<IndexGrid> items) {
        this.mItems = items;
        this.mContext = context;
    }

    public long getServerTime() {
        return serverTime;
    }

    /**
     * Only the items in the list at call time receive the value; items added afterwards keep their
     * own.
     */
    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
        for (IndexGrid item : mItems) {
            item.setServerTime(serverTime);
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so an empty list still reports a count of 1 and shows only
        // the footer.
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer; for example, 4 items give a count of 5, so position 4
        // is TYPE_FOOTER and positions 0 to 3 are items.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ItemViewHolder) {
            // Item positions run from 0 to size-1 because the footer sits after them, so the
            // position indexes mItems directly.
            final IndexGrid item = mItems.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            // Even and odd positions each show a different one of the two spacer views and hide
            // the other.
            if (position % 2 == 0) {
                itemViewHolder.gap1.setVisibility(View.VISIBLE);
                itemViewHolder.gap2.setVisibility(View.GONE);
            } else {
                itemViewHolder.gap1.setVisibility(View.GONE);
                itemViewHolder.gap2.setVisibility(View.VISIBLE);
            }

            // Card width is half the screen width minus a scaled 15; for example, a 1080 px screen
            // with getRealLength(15) returning 45 gives 540 - 45 = 495.
            int width = ViewUtils.getScreenWidth((Activity) mContext) / 2
                    - ViewUtils.getRealLength((Activity) mContext, 15);
            // Height equals width, so the picture area is square.
            float height = width * 1;
            itemViewHolder.picWrap.getLayoutParams().width = width;
            itemViewHolder.picWrap.getLayoutParams().height = (int) height;
            // Shows the placeholder while loading, then center-crops and rounds the corners with a
            // radius scaled from 6.
            RequestOptions options = new RequestOptions().centerCrop().dontAnimate().placeholder(R.drawable.ic_loading_default)
                    .transforms(
                            new CenterCrop(),
                            new RoundedCorners(ViewUtils.getRealLength((Activity) mContext, 6))
                    );

            Glide.with(mContext)
                    .load(item.getLitpic())
                    .transition(new DrawableTransitionOptions().crossFade())
                    .apply(options)
                    .into(itemViewHolder.pic);

            // A positive amount means the item is still available: the sold badge is hidden, and
            // priceEx and the video icon are shown. Otherwise the sold badge is shown and priceEx
            // is hidden.
            if (item.getAmount() > 0) {
                itemViewHolder.sold.setVisibility(View.GONE);
                itemViewHolder.price.setTextColor(mContext.getResources().getColor(
                        R.color.txt_list_price));
                itemViewHolder.priceEx.setVisibility(View.VISIBLE);
                itemViewHolder.priceEx.setTextColor(mContext.getResources().getColor(
                        R.color.txt_list_price));
                if (item.getVideo() != null) {
                    itemViewHolder.video.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.video.setVisibility(View.GONE);
                }
            } else {
                itemViewHolder.sold.setVisibility(View.VISIBLE);
                itemViewHolder.priceEx.setVisibility(View.GONE);
            }

            // 价格

            if (item.getAmount() > 0) {
                itemViewHolder.price.setText(ContentUtils.getPrice(item.getPrice()));
                if (item.getAskPrice() > 0) {
                    itemViewHolder.price.setText("点击询价");
                    itemViewHolder.priceEx.setVisibility(View.GONE);
                }
            } else {
                itemViewHolder.price.setText("已结缘");
            }

            // Both badges are reset before the check so a recycled holder drops its old badge;
            // isNew wins over isSale, so at most one badge is shown.
            itemViewHolder.sale.setVisibility(View.GONE);
            itemViewHolder.icnew.setVisibility(View.GONE);
            if (item.isNew()) {
                itemViewHolder.icnew.setVisibility(View.VISIBLE);
            } else if (item.isSale()) {
                itemViewHolder.sale.setVisibility(View.VISIBLE);
            }

            // An official item whose title lacks the literal substring is shown unchanged; any
            // other item falls back to fixed text when its title is empty.
            if (item.isOfficial() && item.getTitle().indexOf("自营") <= -1) {
                itemViewHolder.title.setText(item.getTitle());
            } else {
                itemViewHolder.title.setText(StringUtils.isEmpty(item.getTitle()) ? "交易贴"
                        : item.getTitle());
            }

            // The VIP price label is shown only when getVip_sale is above zero.
            if (item.getVip_sale() > 0) {
                itemViewHolder.priceVip.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.priceVip.setVisibility(View.GONE);
            }

            // Each bind replaces the listener, so a click always opens the trade detail of the
            // item currently bound to this holder.
            itemViewHolder.wrap.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    IntentUtils.intentToTradeDetail(mContext, item.getId());
                }
            });

        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).mRelativeLayout.removeAllViews();
            // After the container is emptied, each footer view is detached from its current parent
            // before being added, because a View can belong to only one parent and addView would
            // throw otherwise.
            for (View fv : mFooterViewList) {
                ViewGroup parent = (ViewGroup) fv.getParent();
                if (parent != null) {
                    parent.removeView(fv);
                }
                ((FooterViewHolder) holder).mRelativeLayout.addView(fv);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        if (viewType == TYPE_ITEM) {
            View view = View.inflate(parent.getContext(), layoutId, null);
            ItemViewHolder item = new ItemViewHolder(view);

            item.wrap = (ViewGroup) view.findViewById(R.id.wrap);
            item.picWrap = (ViewGroup) view.findViewById(R.id.pic_wrap);
            item.pic = (ImageView) view.findViewById(R.id.pic);
            item.title = (TextView) view.findViewById(R.id.title);
            item.title2 = (TextView) view.findViewById(R.id.title2);
            item.price = (TextView) view.findViewById(R.id.price);
            item.priceEx = (TextView) view.findViewById(R.id.priceex);
            item.priceVip = (TextView) view.findViewById(R.id.price_vip);

            item.pic = (ImageView) view.findViewById(R.id.pic);
            item.video = (ImageView) view.findViewById(R.id.video);
            item.sold = (ImageView) view.findViewById(R.id.sold);
            item.icnew = (ImageView) view.findViewById(R.id.icnew);
            item.sale = (ImageView) view.findViewById(R.id.sale);

            item.gap1 = view.findViewById(R.id.gap1);
            item.gap2 = view.findViewById(R.id.gap2);

            return item;

        } else if (viewType == TYPE_FOOTER) {
            // The footer starts as an empty container; its content comes only from
            // onBindViewHolder.
            RelativeLayout layout = new RelativeLayout(mContext);
            return new FooterViewHolder(layout);
        }

        return null;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView title2;
        TextView price;
        TextView priceVip;
        TextView priceEx;
        ViewGroup wrap;
        ViewGroup picWrap;

        ImageView pic;
        ImageView video;
        ImageView sold;
        ImageView icnew;
        ImageView sale;

        View gap1;
        View gap2;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRelativeLayout;


        public FooterViewHolder(View itemView) {
            super(itemView);
            mRelativeLayout = (RelativeLayout) itemView;
        }

    }

    public interface OnItemClickLitener {
        void onItemClick(IndexGrid item);
    }


    public void addFooterView(View view) {
        mFooterViewList.add(view);
    }

    public void removeFooterView(View view) {
        mFooterViewList.remove(view);
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}
