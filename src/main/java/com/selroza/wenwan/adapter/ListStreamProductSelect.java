package com.selroza.wenwan.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.StreamProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * 为直播间勾选拍品或商品，勾选的id存在checkList里
 */
public class ListStreamProductSelect extends BaseQuickAdapter<StreamProduct, BaseViewHolder> {

	private ArrayList<Integer> mCheckList;
	private boolean mSingle;
	private boolean mAuction;
	private OnCheckListener mOnCheckListener;

	public interface OnCheckListener {
		void onCheckChange();
	}

	/**
	 * @param single 只能选一个（推荐拍品）
	 * @param auction 拍品（显示起拍价）或商品
	 */
	public ListStreamProductSelect(List<StreamProduct> data, ArrayList<Integer> checkList, boolean single, boolean auction) {
		super(R.layout.item_stream_product, data);
		// The caller's list is kept, not copied, so the caller sees every pick.
		mCheckList = checkList;
		mSingle = single;
		mAuction = auction;
	}

	public ArrayList<Integer> getCheckList() {
		return mCheckList;
	}

	public void setOnCheckListener(OnCheckListener onCheckListener) {
		mOnCheckListener = onCheckListener;
	}

	@Override
	protected void convert(BaseViewHolder helper, final StreamProduct item) {
		helper.setText(R.id.auction_desc, item.getTitle());
		helper.setText(R.id.auction_price, (mAuction ? "起拍价 ￥" : "￥") + item.getPrice());
		helper.getView(R.id.auction_time).setVisibility(View.GONE);
		Glide.with(mContext).load(item.getLitpic()).apply(new RequestOptions().centerCrop())
				.into((ImageView) helper.getView(R.id.auction_pic));
		// Kept boxed so remove(id) below removes by value, not by index.
		final Integer id = item.getId();
		Button btn = (Button) helper.getView(R.id.auction_btn);
		btn.setText(mCheckList.contains(id) ? "已选" : "选择");
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCheckList.contains(id)) {
					mCheckList.remove(id);
				} else {
					if (mSingle) {
						// In single mode any earlier pick is dropped first, so after a pick the
						// list holds only this id.
						mCheckList.clear();
					}
					mCheckList.add(id);
				}
				// All rows are redrawn because in single mode another row's button text may
				// change.
				notifyDataSetChanged();
				if (mOnCheckListener != null) {
					mOnCheckListener.onCheckChange();
				}
			}
		});
	}
}
