/*
 * Feeds a RecyclerView with Article cells and one trailing footer. Item cells are sized so that
 * maxItemCounts of them span the screen width. Each cell shows a rounded Glide picture, a title, a
 * self-operated badge, a price or status text and a VIP marker, and opens the trade detail screen
 * on click. The footer is a RelativeLayout created in code; views registered with addFooterView
 * are moved into it each time it is bound. The Context must be an Activity, because the sizing
 * code casts it.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Article;
import com.selroza.wenwan.ui.utils.ContentUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ListHeaderCateTopicItem2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_FOOTER = 1;

	private List<Article> mItems = new ArrayList<Article>();
	private Context mContext;
	private List<View> mFooterViewList = new ArrayList<>();
	private int layoutId = R.layout.item_header_cate_topic_item2;
	/**
	 * The number of cells across the screen width; itemHeight divides the usable width by it.
	 */
	private int maxItemCounts = 3;

	public ListHeaderCateTopicItem2Adapter(Context mContext, List<Article> items) {
		mItems = items;
		this.mContext = mContext;
	}

	@Override
	public int getItemCount() {
		// One extra position for the footer, so even an empty list has a count of 1, with the
		// footer at position 0.
		return mItems.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the last position is the footer; positions 0 to size-1 map directly to mItems
		// indices, which onBindViewHolder relies on.
		if (position + 1 == getItemCount()) {
			return TYPE_FOOTER;
		} else {
			return TYPE_ITEM;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		if (holder instanceof ItemViewHolder) {
			final Article item = mItems.get(position);
			ItemViewHolder vh = (ItemViewHolder) holder;
			// Screen width less getRealLength(10), divided by maxItemCounts. Example: a 1080
			// screen with 30 for the scaled margin gives (1080-30)/3 = 350 per cell, used as the
			// width.
			int itemHeight = (ViewUtils.getScreenWidth((Activity) mContext) - ViewUtils.getRealLength((Activity) mContext, 10)) / (maxItemCounts);
			vh.wrap.setLayoutParams(new LinearLayout.LayoutParams(itemHeight, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The picture is a square, getRealLength(10) smaller than the cell.
			vh.pic.setLayoutParams(new LinearLayout.LayoutParams(
					itemHeight - ViewUtils.getRealLength((Activity) mContext, 10),itemHeight - ViewUtils.getRealLength((Activity) mContext, 10)));
	
			// transforms sets the applied chain to a center crop followed by corners rounded by 6
			// pixels.
			RequestOptions options = new RequestOptions().centerCrop()
					.dontAnimate().placeholder(R.drawable.ic_loading_default)
					.transforms(new CenterCrop(), new RoundedCorners(6));
			Glide.with(mContext).load(item.getLitpic()).apply(options).into(vh.pic);
			// Replaced on every bind, so a recycled holder opens the article it now shows.
			vh.wrap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.intentToTradeDetail(mContext, item.getId());
				}
			});
			// A positive self_operate shows the badge; otherwise the badge is hidden, so recycled
			// holders are reset.
			vh.self.setVisibility(item.getSelf_operate() > 0 ? View.VISIBLE : View.GONE);
			vh.title.setText(item.getTitle());
			// When in stock, the price is shown, and the ask-price text replaces it if askPrice is
			// positive. When out of stock, a fixed label is shown regardless of askPrice.
			if(item.getGoods_num()>0){
				vh.price.setText("￥"+ContentUtils.getPrice(item.getPrice()));
    			if(item.getAskPrice()>0){
    				vh.price.setText("点击询价");
    			}
			}else{
				vh.price.setText("已结缘");
			}
			if(item.getVip_sale() > 0){
				vh.priceVip.setVisibility(View.VISIBLE);
			}else{
				vh.priceVip.setVisibility(View.GONE);
			}
			
			
		} else if (holder instanceof FooterViewHolder) {
			// Footer views are added on every bind; each is first detached from any earlier
			// parent so it can be bound again.
			((FooterViewHolder) holder).mRelativeLayout.removeAllViews();
			for (View view : mFooterViewList) {
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				((FooterViewHolder) holder).mRelativeLayout.addView(view);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
		if (viewType == TYPE_ITEM) {
			// Inflated with a null root, so the layout's own root params are not applied; bind
			// sets the LayoutParams explicitly. The root must be a ViewGroup because it is cast to
			// wrap.
			View itemView = View.inflate(parent.getContext(), layoutId, null);
			ItemViewHolder viewHolder = new ItemViewHolder(itemView);
			viewHolder.wrap = (ViewGroup) itemView;
			viewHolder.pic = (ImageView) itemView.findViewById(R.id.pic);
			viewHolder.self = (TextView) itemView.findViewById(R.id.self);
			viewHolder.title = (TextView) itemView.findViewById(R.id.title);
			viewHolder.price = (TextView) itemView.findViewById(R.id.price);
			viewHolder.priceVip = (TextView) itemView.findViewById(R.id.price_vip);
			itemView.setTag(viewHolder);
			return viewHolder;
		} else if (viewType == TYPE_FOOTER) {
			// The footer container is created in code and has no layout resource; its content
			// comes only from mFooterViewList at bind time.
			RelativeLayout relativeLayout = new RelativeLayout(mContext);
			return new FooterViewHolder(relativeLayout);
		}
		// getItemViewType returns only the two types above, so this line is not reached through
		// the adapter's own type mapping.
		return null;
	}

	public static class FooterViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout mRelativeLayout;

		public FooterViewHolder(View itemView) {
			super(itemView);
			mRelativeLayout = (RelativeLayout) itemView;
		}
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		public ViewGroup wrap;
		ImageView pic;
		TextView self;
		TextView title;
		TextView price;
		TextView priceVip;

		public ItemViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Adds the view without notifying the adapter, so the footer shows it only when the footer is
	 * next bound.
	 */
	public void addFooterView(View view) {
		mFooterViewList.add(view);
	}

	/**
	 * A removed view stays inside the footer layout until the footer is bound again, since binding
	 * clears and refills that layout.
	 */
	public void removeFooterView(View view) {
		mFooterViewList.remove(view);
	}

	public int getLayoutId() {
		return layoutId;
	}

	/**
	 * Affects only item holders created afterwards; the new layout's root must be a ViewGroup, and
	 * it must contain the pic, self, title, price and price_vip ids.
	 */
	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

}
