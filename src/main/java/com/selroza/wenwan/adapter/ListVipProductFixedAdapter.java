/*
 * Shows Article products in a RecyclerView with one extra footer row after the last product.
 * getItemCount adds one to the list size, and getItemViewType marks the last position as the
 * footer. onCreateViewHolder therefore builds either an item holder from layoutId or an empty
 * RelativeLayout. onBindViewHolder fills an item, or re-attaches every view registered through
 * addFooterView. Stock decides whether prices or a sold-out label show, and a tap on an item opens
 * trade detail for its id.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.ui.utils.ContentUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class ListVipProductFixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	private List<Article> mItems = new ArrayList<Article>();
	/**
	 * Footer views are added to a RelativeLayout without position rules, so several footers
	 * overlap at its top-left corner.
	 */
	private List<View> mFooterViewList = new ArrayList<View>();
	// footView type
	private static final int TYPE_FOOTER = 1; // 说明是带有Footer的
	private static final int TYPE_ITEM = 0; // 说明是不带有header和footer的
	/**
	 * Any replacement layout must have a ViewGroup root and contain pic, title, price_ex, price
	 * and price_vip. Only holders created after setLayoutId use the new layout.
	 */
	private int layoutId = R.layout.item_vip_product;
	private Context mContext;

	public ListVipProductFixedAdapter(Context mContext, List<Article> mItems) {
		this.mItems = mItems;
		this.mContext = mContext;
	}

	@Override
	public int getItemCount() {
		// An empty list still gives a count of 1, which is the footer alone.
		return mItems.size() + 1; //footerview
	}

	@Override
	public int getItemViewType(int position) {
		// With 4 articles the count is 5, so only position 4 is the footer and positions 0 to 3
		// are items.
		if (position + 1 == getItemCount()) {
			return TYPE_FOOTER;
		} else {
			return TYPE_ITEM;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ItemViewHolder) {
			// The position indexes mItems directly. This holds because the footer is always last,
			// never first.
			final Article item = mItems.get(position);
			ItemViewHolder itemHolder = (ItemViewHolder) holder;
 
			// Images are center-cropped, get corners rounded by 6 pixels and cross-fade in when
			// loaded.
			RequestOptions options = new RequestOptions().centerCrop()
					.dontAnimate()
					.placeholder(R.drawable.ic_loading_default)
					.transforms(new CenterCrop(), new RoundedCorners(6));
			Glide.with(mContext).load(item.getLitpic())
					.transition(DrawableTransitionOptions.withCrossFade())
					.apply(options).into(itemHolder.pic);

			itemHolder.title.setText(item.getTitle());
			
			// In stock, the price is shown in the list-price color next to price_ex. At goods_num
			// 0 or below, price_ex is hidden and the price view shows "已结缘" instead of an amount.
			if (item.getGoods_num() > 0) {
				itemHolder.price.setTextColor(mContext.getResources().getColor(R.color.txt_list_price));
				itemHolder.price_ex.setVisibility(View.VISIBLE);
				itemHolder.price_ex.setTextColor(mContext.getResources().getColor(R.color.txt_list_price));
				itemHolder.price.setText(ContentUtils.getPrice(item.getPrice()));
			} else {

				itemHolder.price_ex.setVisibility(View.GONE);
				itemHolder.price.setText("已结缘");
			}

			// vip_price
			if (item.getVip_price() > 0 && item.getGoods_num() > 0) {
				itemHolder.price_vip.setVisibility(View.VISIBLE);
				itemHolder.price_vip.setText("VIP" + "￥"
						+ ContentUtils.getPrice(item.getVip_price()));
			} else {
				itemHolder.price_vip.setVisibility(View.GONE);
			} 
			
			itemHolder.wrap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.intentToTradeDetail(mContext, item.getId());
				}
			});
			 
		} else if (holder instanceof FooterViewHolder) {
			FooterViewHolder footerHolder = (FooterViewHolder)holder;
			// Footer views are added again on every bind, so each is first detached from any
			// parent it still has.
			footerHolder.mRelativeLayout.removeAllViews();
			for (View mFooterView : mFooterViewList) { 
				if (mFooterView.getParent() instanceof ViewGroup) {
					((ViewGroup) mFooterView.getParent()).removeView(mFooterView);
				}
				footerHolder.mRelativeLayout.addView(mFooterView); 
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		
		if (viewType == TYPE_ITEM) {
			View view = View.inflate(parent.getContext(), layoutId, null);
			holder = new ItemViewHolder(view);
			ItemViewHolder h = (ItemViewHolder)holder;
			// The inflated root itself is the click target for the whole card.
			h.wrap = (ViewGroup)view;
			h.pic = (ImageView)view.findViewById(R.id.pic);
			h.title = (TextView)view.findViewById(R.id.title);
			h.price_ex = (TextView)view.findViewById(R.id.price_ex);
			h.price = (TextView)view.findViewById(R.id.price);
			h.price_vip = (TextView)view.findViewById(R.id.price_vip);
		} else if (viewType == TYPE_FOOTER) {
			// The footer container is empty at creation; its contents are attached at bind time.
			RelativeLayout relativeLayout = new RelativeLayout(mContext);
			holder = new FooterViewHolder(relativeLayout);
		}
		return holder;
	}

	/**
	 * No notify is sent, so a newly added footer appears only when the footer row is next bound.
	 */
	public void addFooterView(View footerView) {
		mFooterViewList.add(footerView);
	}

	public void removeFooterView(View footerView) {
		mFooterViewList.remove(footerView);
	}
	
	public int getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		ViewGroup wrap;
		ImageView pic;
		TextView title;
		TextView price;
		TextView price_ex;
		TextView price_vip;
		
		public ItemViewHolder(View v) {
			super(v);
		} 
	}

	public static class FooterViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout mRelativeLayout;

		public FooterViewHolder(View itemView) {
			super(itemView);
			mRelativeLayout = (RelativeLayout) itemView;
		}

	}

}
