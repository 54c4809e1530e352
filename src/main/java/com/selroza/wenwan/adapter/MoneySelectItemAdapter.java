/*
 * Shows a list of selectable ButtonTag amounts plus one trailing footer row, using an item/footer
 * split driven by getItemCount and getItemViewType. Each item shows its name, or "其它" when the
 * name is "0". isCur picks a green or grey style. Taps are passed to OnItemClickLitener with the
 * bound position. The adapter itself never changes isCur, so the listener has to update the tags
 * and notify for the highlight to move.
 */
package com.selroza.wenwan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.model.ButtonTag;

import java.util.ArrayList;
import java.util.List;

public class MoneySelectItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	private List<ButtonTag> mList = new ArrayList<ButtonTag>();
	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}
	private OnItemClickLitener mOnItemClickLitener;
	private List<View> mFooterViewList = new ArrayList<View>();
	// footView type
	private static final int TYPE_FOOTER = 1; // 说明是带有Footer的
	private static final int TYPE_ITEM = 0; // 说明是不带有header和footer的
	private int layoutId = R.layout.item_money_select;
	private Context mContext;

	public MoneySelectItemAdapter(Context mContext, List<ButtonTag> Item) {
		this.mList = Item;
		this.mContext = mContext;
	}
	
	/**
	 * The alternative layout must contain a TextView with id txt, since it is the only view the
	 * holder looks up.
	 */
	public MoneySelectItemAdapter(Context mContext, List<ButtonTag> Item, int layoutId) {
		this.mList = Item;
		this.mContext = mContext;
		this.layoutId = layoutId;
	}

	@Override
	public int getItemCount() {
		// One extra slot for the footer, so an empty list yields a single footer row.
		return mList.size() + 1; //footerview
	}

	@Override
	public int getItemViewType(int position) {
		if (position + 1 == getItemCount()) {
			return TYPE_FOOTER;
		} else {
			return TYPE_ITEM;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof ItemViewHolder) {
			// Any exception while binding an item is swallowed, for example a tag with a null
			// name. The row then keeps whatever it showed when last bound.
			try {
				final ButtonTag item = mList.get(position);
				final ItemViewHolder itemHolder = (ItemViewHolder) holder;
				
				if (!item.getName().equals("0")) {
					itemHolder.mTxt.setText(item.getName());
				} else {
					itemHolder.mTxt.setText("其它");
				}

				if (item.getIsCur()) {
					itemHolder.mTxt.setTextColor(mContext.getResources().getColor(R.color.color_00B333));
					itemHolder.mTxt.setBackgroundResource(R.drawable.background_btn_green_border);
				} else {
					itemHolder.mTxt.setTextColor(mContext.getResources().getColor(R.color.txt_light));
					itemHolder.mTxt.setBackgroundResource(R.drawable.background_btn_grey_border);
				}
				
				// The listener is read at click time, so one set after binding still fires. The
				// position reported is the one captured when the row was bound.
				itemHolder.mTxt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnItemClickLitener != null) {
							mOnItemClickLitener.onItemClick(itemHolder.itemView, position);
						}
					}
				});
			} catch (Exception e) {
				 
			} 
			 
		} else if (holder instanceof FooterViewHolder) {
			FooterViewHolder footerHolder = (FooterViewHolder)holder;
			// As in the other adapter, footer views are re-added on every bind, after being
			// detached from any parent they already have.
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
			h.mTxt = (TextView)view.findViewById(R.id.txt);
		} else if (viewType == TYPE_FOOTER) {
			RelativeLayout relativeLayout = new RelativeLayout(mContext);
			holder = new FooterViewHolder(relativeLayout);
		}
		return holder;
	}

	/**
	 * Passing null disables click reporting, because the click handler checks for null.
	 */
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public void addFooterView(View footerView) {
		mFooterViewList.add(footerView);
	}

	public void removeFooterView(View footerView) {
		mFooterViewList.remove(footerView);
	}
	
	public List<ButtonTag> getList() {
		return mList;
	}

	/**
	 * The list is swapped without notifying; the caller must call notifyDataSetChanged for the new
	 * tags to appear.
	 */
	public void setList(List<ButtonTag> mList) {
		this.mList = mList;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		public TextView mTxt;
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
