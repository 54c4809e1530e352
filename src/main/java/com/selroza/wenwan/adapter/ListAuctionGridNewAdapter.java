/*
 * Shows rows in an ArrayAdapter where each row is a list of auctions drawn as a nested two-column
 * RecyclerView. getView reuses or inflates the row view, then fillRateItemView sets a fresh
 * ListAuctionGridFixedAdapter over that row's auctions on each bind. setServerTime writes one time
 * into every auction of every row.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.Auction;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类说明：商品货架商品，列表适配器
 */
public class ListAuctionGridNewAdapter extends ArrayAdapter<List<Auction>> {

	private List<List<Auction>> mList = new ArrayList<List<Auction>>();
	private LayoutInflater mInflater;
	private BaseActivity mContext;

	public ListAuctionGridNewAdapter(Activity activity,
			List<List<Auction>> objects) {
		// The same list goes to ArrayAdapter, which takes the row count from it.
		super(activity, 0, objects);
		this.mList = objects;
		// The activity must be a BaseActivity, or this cast throws.
		this.mContext = (BaseActivity) activity;
		this.mInflater = LayoutInflater.from(mContext);
	}

	// 当前服务器记录的时间
	private long serverTime;

	public long getServerTime() {
		return serverTime;
	}

	// 设置serverTime时间
	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
		for (List<Auction> l : mList) {
			for (Auction a : l) {
				a.setServerTime(serverTime);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		List<Auction> list = mList.get(position);

		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			// iniRateItemView stores the holder as the view's tag, which the getTag call below
			// reads back for both new and recycled views.
			convertView = iniRateItemView(mInflater, holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		fillRateItemView(mContext, holder, list);

		return convertView;
	}

	/**
	 * 初始化货品布局
	 */
	public static final View iniRateItemView(LayoutInflater layoutInflater,
			ViewHolder viewHolder) {
		View view = layoutInflater.inflate(R.layout.item_index_grid_new, null);
		viewHolder.list = (RecyclerView) view.findViewById(R.id.list);
		view.setTag(viewHolder);
		return view;
	}

	// 根据数据填充布局
	public static final void fillRateItemView(Context context,
			ViewHolder viewHolder, List<Auction> mItems) {
		// Any exception during setup is swallowed, leaving the row's list as it was.
		try {

			RecyclerView list = viewHolder.list;
			list.setHasFixedSize(true);
			list.setNestedScrollingEnabled(false);

			// Two columns match the even and odd gap handling in the nested adapter.
			list.setLayoutManager(new GridLayoutManager(context, 2));

			// A new adapter is made on each bind, so a recycled row view keeps no state from the
			// row it showed before.
			ListAuctionGridFixedAdapter adapter = new ListAuctionGridFixedAdapter(
					context, mItems);
			list.setAdapter(adapter);

		} catch (Exception e) {
		}
	}

	/*
	 * 适配器的元素
	 */
	static public class ViewHolder {
		public RecyclerView list;

	}

}
