/*
 * Shows bid rows in a RecyclerView, followed by one footer row that hosts the views added through
 * addFooterView. Each bid row binds the bidder's badge, name, avatar, post time and price from a
 * StonePrice. The footer row is cleared and refilled with the current footer views each time it
 * binds. The bid list and row layout are held by reference and can be swapped through setters,
 * taking effect when the RecyclerView binds or creates rows again.
 */
package com.selroza.wenwan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.StonePrice;
import com.selroza.wenwan.model.Relation;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.MemberUtils;
import com.selroza.wenwan.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListAuctionPriceFixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Positions 0 to size-1 index this list; the extra last position is the footer.
     */
    private List<StonePrice> mList = new ArrayList<StonePrice>();
    private android.content.Context mContext;
    /**
     * Footer views are added to the footer row in the order of this list.
     */
    private List<View> mFooterViewList = new ArrayList<>();
    private static final int TYPE_ITEM   = 0;  // 正常Item View
    private static final int TYPE_FOOTER = 1;  // 尾部View
    private int layoutId = R.layout.item_list_auction_price;

    public int getItemCount()
    {
        // Always adds one row for the footer, so an empty list gives a count of 1.
        return this.mList.size() + 1;
    }

    public int getItemViewType(int position)
    {
        // With 2 bids the count is 3, so position 2 is the footer (type 1) and positions 0 and 1
        // are bids (type 0).
        if (position + 1 == getItemCount()) {
            return 1;
        }
        return 0;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if ((holder instanceof ItemViewHolder)) {
            final StonePrice auctionPrice = (StonePrice)this.mList.get(position);
            final ItemViewHolder itemHolder = (ItemViewHolder)holder;
            Relation relationUser = auctionPrice.getUser();
            if(relationUser != null){
                MemberUtils.iniUserIc(mContext, relationUser, itemHolder.userIcWrap);
            }
            // With no user, the name is left empty and a null avatar model is loaded. The click
            // listeners still pass on whatever getUser returns.
            itemHolder.name.setText(relationUser != null ? relationUser.getNickname() : "");
            itemHolder.name.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    IntentUtils.intentToMemberHome(
                            ListAuctionPriceFixedAdapter.this.mContext, auctionPrice.getUser()
                    );
                }
            });
            itemHolder.avatar.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    IntentUtils.intentToMemberHome(
                            ListAuctionPriceFixedAdapter.this.mContext,
                            auctionPrice.getUser()
                    );
                }
            });
            itemHolder.time.setText(
                    DateUtils.formatDate(this.mContext, auctionPrice.getPosttime())
            );
            RequestOptions option = new RequestOptions()
                    .centerCrop().error(R.drawable.ic_user_avatar);

            Glide.with(this.mContext).load(relationUser != null ? relationUser.getAvatar() : null)
                    .apply(option)
                    .into(itemHolder.avatar);
            // Both branches set the same price colour; only the new-bid icon differs.
            if (auctionPrice.isNew())
            {
                itemHolder.icNew.setVisibility(View.VISIBLE);
                itemHolder.price.setTextColor(
                        this.mContext.getResources()
                                .getColor(R.color.txt_main)
                );
            }
            else
            {
                itemHolder.icNew.setVisibility(View.GONE);
                itemHolder.price.setTextColor(
                        this.mContext.getResources()
                                .getColor(R.color.txt_main)
                );
            }
            itemHolder.price.setText(
                    "出价 " + auctionPrice.getPrice() + " 元"
            );
        }
        else if ((holder instanceof FooterViewHolder))
        {
            // The footer views are added again on every bind, after being detached from any
            // previous parent.
            ((FooterViewHolder)holder).mRelativeLayout.removeAllViews();
            Iterator iterator = this.mFooterViewList.iterator();
            while (iterator.hasNext())
            {
                View view = (View)iterator.next();
                // A View can have only one parent, so addView would throw if a footer view were
                // still inside another ViewGroup, such as a different footer holder.
                if (view.getParent() != null) {
                    ((ViewGroup)view.getParent()).removeView(view);
                }
                ((FooterViewHolder)holder).mRelativeLayout.addView(view);
            }
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == 0)
        {
            // Inflated without a parent. The root of layoutId must be a RelativeLayout, and the
            // layout must contain each id looked up below.
            View view = View.inflate(parent.getContext(), this.layoutId, null);
            ItemViewHolder itemHolder = new ItemViewHolder(view);
            itemHolder.mRelativeLayout = ((RelativeLayout)view);

            itemHolder.wrap = ((ViewGroup)view.findViewById(R.id.wrap));
            itemHolder.name = ((TextView)view.findViewById(R.id.name));
            itemHolder.avatar = ((CircleImageView)view.findViewById(R.id.avatar));
            itemHolder.userIcWrap = ((ViewGroup)view.findViewById(R.id.user_ic_wrap));
            itemHolder.time = ((TextView)view.findViewById(R.id.time));
            itemHolder.icNew = ((ImageView)view.findViewById(R.id.price_ic));
            itemHolder.price = ((TextView)view.findViewById(R.id.price));
            return itemHolder;
        }
        if (viewType == 1)
        {
            // The footer starts empty and gets its children on bind. Unknown types return null,
            // which getItemViewType never produces.
            RelativeLayout layout = new RelativeLayout(this.mContext);
            return new FooterViewHolder(layout);
        }
        return null;
    }

    /**
     * Only records the view; the footer row shows it after its next bind, which this method does
     * not request.
     */
    public void addFooterView(View view)
    {
        this.mFooterViewList.add(view);
    }

    /**
     * Removal takes effect at the next footer bind, whose removeAllViews drops the view. Until
     * then, a view that is already attached stays in the footer.
     */
    public void removeFooterView(View view)
    {
        this.mFooterViewList.remove(view);
    }

    public List<StonePrice> getList()
    {
        return this.mList;
    }

    public void setList(List<StonePrice> list)
    {
        // Replaces the reference without notifying the RecyclerView, so the caller must request a
        // refresh.
        this.mList = list;
    }

    public int getLayoutId()
    {
        return this.layoutId;
    }

    public void setLayoutId(int layoutId)
    {
        // Affects only holders created after this call; existing rows keep the layout they were
        // inflated with.
        this.layoutId = layoutId;
    }

    /**
     * The layout must have a RelativeLayout root containing the ids read in onCreateViewHolder.
     */
    public ListAuctionPriceFixedAdapter(Context context, List<StonePrice> list, int layoutId)
    {
        mList = list;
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
        public CircleImageView avatar;
        public ImageView icNew;
        public RelativeLayout mRelativeLayout;
        public TextView name;
        public TextView price;
        public TextView time;
        public ViewGroup wrap;
        public ViewGroup userIcWrap;

        public ItemViewHolder(View view)
        {
            super(view);
        }
    }

    /**
     * Keeps the default bid row layout.
     */
    public ListAuctionPriceFixedAdapter(Context context, List<StonePrice> list)
    {
        mContext = context;
        mList = list;
    }

}
