/*
 * Shows a list of auctions as square grid cells, followed by one trailing footer cell that holds
 * any registered footer views. The count always includes one position past the auctions, and
 * getItemViewType marks that last position as the footer. onCreateViewHolder builds either an
 * inflated item holder or a bare RelativeLayout, and onBindViewHolder fills the cell from mItems
 * or attaches the footer views. The item list is the caller's own list, and setServerTime writes
 * one time into every auction in it. Binding casts the context to Activity, so it must be one.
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
import com.selroza.wenwan.model.Auction;
import com.selroza.wenwan.ui.utils.AuctionUtils;
import com.selroza.wenwan.ui.utils.DateUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ListAuctionGridFixedAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * The constructor replaces this initial list with the caller's list reference, so later
	 * changes the caller makes to that list show up here after a notify.
	 */
	private List<Auction> mItems = new ArrayList<Auction>();
	private OnItemClickLitener mOnItemClickLitener;

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_FOOTER = 1;

	/**
	 * Views kept here are attached to the footer cell only when it is bound.
	 */
	private List<View> mFooterViewList = new ArrayList<View>();

	/**
	 * Used only when item holders are created, so setLayoutId affects holders made afterwards; any
	 * replacement layout must contain every id looked up in onCreateViewHolder.
	 */
	private int layoutId = R.layout.item_auction_grid;

	private Context mContext;

	public ListAuctionGridFixedAdapter(Context context, List<Auction> items) {
		super();
		this.mItems = items;
		this.mContext = context;
	}

	public void setOnItemClickLitener(OnItemClickLitener litener) {
		this.mOnItemClickLitener = litener;
	}

	public interface OnItemClickLitener {
		void onItemClick(Auction auction);
	}

	private long serverTime;

	public long getServerTime() {
		return serverTime;
	}

	// 设置serverTime时间
	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
		for (Auction a : mItems) {
			a.setServerTime(serverTime);
		}
	}

	// 决定元素的数目，注意这里要额外增加一个
	@Override
	public int getItemCount() {
		// The extra position is the footer: 5 auctions give 6 positions, 0 to 4 for items and 5
		// for the footer, and an empty list still gives 1.
		return mItems.size() + 1;
	}

	/**
	 * ViewHolder 用来对ListView的item进行数据和View的持久化
	 */
	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		public ItemViewHolder(View itemView) {
			super(itemView);
		}

		ViewGroup wrap;
		ViewGroup picWrap;
		ImageView pic;
		ImageView video;
		TextView title;
		TextView time;
		TextView times;
		TextView status;
		View gap1;
		View gap2;
	}

	/**
	 * ViewHolder 用来对ListView的底部进行数据和View的持久化，以前是footerView,header等
	 */
	public static class FooterViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout mRelativeLayout;

		public FooterViewHolder(View itemView) {
			super(itemView);
			mRelativeLayout = (RelativeLayout) itemView;
		}
	}

	// 在这里我们需要根据不同的viewType进行相应的不同的处理
	@Override
	public int getItemViewType(int position) {
		// With 6 positions, position 5 satisfies 5 + 1 == 6 and becomes the footer.
		if ((position + 1) == getItemCount()) {
			return TYPE_FOOTER;

		} else {
			return TYPE_ITEM;
		}
	}

	// 创建ViewHolder，其中重要的是LayoutInflater来加载具体的item布局
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		if (viewType == TYPE_ITEM) {
			View view = View.inflate(parent.getContext(), layoutId, null);

			ItemViewHolder viewHolder = new ItemViewHolder(view);

			viewHolder.wrap = (ViewGroup) view.findViewById(R.id.wrap);
			viewHolder.picWrap = (ViewGroup) view.findViewById(R.id.pic_wrap);
			viewHolder.pic = (ImageView) view.findViewById(R.id.pic);
			viewHolder.title = (TextView) view.findViewById(R.id.title);
			viewHolder.pic = (ImageView) view.findViewById(R.id.pic);
			viewHolder.video = (ImageView) view.findViewById(R.id.video);
			viewHolder.time = (TextView) view.findViewById(R.id.time);
			viewHolder.times = (TextView) view.findViewById(R.id.times);
			viewHolder.status = (TextView) view.findViewById(R.id.status);
			viewHolder.gap1 = (View) view.findViewById(R.id.gap1);
			viewHolder.gap2 = (View) view.findViewById(R.id.gap2);

			return viewHolder;
		} else if (viewType == TYPE_FOOTER) {
			// The footer container is created empty; its children come from mFooterViewList at
			// bind time.
			RelativeLayout footerLayout = new RelativeLayout(mContext);
			FooterViewHolder viewHolder = new FooterViewHolder(footerLayout);
			return viewHolder;
		}

		return null;
	}

	// 设置值，可以根据不同的item进行
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder,
			final int position) {
		if (holder instanceof ItemViewHolder) {

			final Auction item = mItems.get(position);
			ItemViewHolder viewHolder = (ItemViewHolder) holder;

			// Even positions show gap1 and odd ones show gap2, so in a two-column grid the spacer
			// alternates sides between the columns.
			if (position % 2 == 0) {
				viewHolder.gap1.setVisibility(View.VISIBLE);
				viewHolder.gap2.setVisibility(View.GONE);
			} else {
				viewHolder.gap1.setVisibility(View.GONE);
				viewHolder.gap2.setVisibility(View.VISIBLE);
			}

			// Throws ClassCastException if the adapter was built with a non-Activity context.
			Activity activity = (Activity) mContext;
			// Each cell is half the screen width less a margin: on a 1080-pixel screen, if
			// getRealLength(activity, 15) yields 45, the picture box is 495 by 495.
			int width = ViewUtils.getScreenWidth(activity) / 2
					- ViewUtils.getRealLength(activity, 15);
			viewHolder.picWrap.getLayoutParams().width = width;
			viewHolder.picWrap.getLayoutParams().height = (int) (width * 1.0f);

			// 加载图片
			RequestOptions options = new RequestOptions().centerCrop()
					.dontAnimate().placeholder(R.drawable.ic_loading_default)
					.transforms(new CenterCrop(), new RoundedCorners(6));
			// The placeholder shows until the image loads, and the image is center-cropped with
			// 6-pixel rounded corners.
			Glide.with(mContext).load(item.getLitPic())
					.transition(new DrawableTransitionOptions().crossFade())
					.apply(options).into(viewHolder.pic);

			// 填写标题
			viewHolder.title.setText(item.getTitle());

			// 填写次数
			viewHolder.times.setText(item.getAddPriceTimes() + "次出价");
			viewHolder.times.setVisibility(View.VISIBLE);
			// The bid count is hidden when it is zero or negative.
			if (item.getAddPriceTimes() <= 0) {
				viewHolder.times.setVisibility(View.GONE);
			}

			// 填写时间
			viewHolder.time.setText(DateUtils.getAuctionListEndDate(item
					.getEndTime()));

			// 填写状态
			if (item.getPrice() == 0) {
				// A zero price gets a fixed label and background; any other price lets
				// AuctionUtils set the status view.
				viewHolder.status.setText("0元起拍");
				viewHolder.status.setBackground(mContext.getResources()
						.getDrawable(R.drawable.background_auction_status));
			} else {
				AuctionUtils.iniAuctionFlag(mContext, item, viewHolder.status);
			}

			// 点击拍卖
			viewHolder.wrap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the detail screen by the auction's id.
					IntentUtils.intentToAuctionDetail(mContext, item.getId());
				}
			});

		} else if (holder instanceof FooterViewHolder) {
			FooterViewHolder viewHolder = (FooterViewHolder) holder;
			// If the footer is bound again, each view is first detached from its earlier parent,
			// since a view that already has a parent makes addView throw.
			for (View view : mFooterViewList) {
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				viewHolder.mRelativeLayout.addView(view);
			}

		}
	}

	public void addFooterView(View view) {
		// Adding a view here does not refresh an already bound footer; it appears on the footer's
		// next bind.
		mFooterViewList.add(view);
	}

	public void removeFooterView(View view) {
		// Removing a view from this list does not detach it from a footer layout it was already
		// added to.
		mFooterViewList.remove(view);
	}

	public int getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

}
