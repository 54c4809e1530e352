/*
 * Lists GiftDetail records in item_points_product_detail rows: a status label, the formatted add
 * time, the total points, the goods name and a picture loaded with Glide. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.selroza.wenwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.GiftDetail;
import com.selroza.wenwan.ui.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ListGiftOrderAdapter extends ArrayAdapter<GiftDetail> {
	private List<GiftDetail> mLists = new ArrayList<GiftDetail>();
	private Context mContext;

	public ListGiftOrderAdapter(Context mContext, List<GiftDetail> list) {
		super(mContext, 0, list);
		this.mLists = list;
		this.mContext = mContext;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftDetail item = getItem(position);
		ViewHolder vh;
		// Child views are looked up only when a row is first inflated; after that they come back
		// from the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_points_product_detail, null);
			vh.item_state = (TextView) convertView.findViewById(R.id.item_state);
			vh.item_date = (TextView) convertView.findViewById(R.id.item_date);
			vh.item_points = (TextView) convertView.findViewById(R.id.item_points);
			vh.item_title = (TextView) convertView.findViewById(R.id.item_title);
			vh.item_img = (ImageView) convertView.findViewById(R.id.item_img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Only order statuses 0, 5 and 6 map to a label, each to its own text.
		if(item.getOrder_status() == 0){
			vh.item_state.setText("审核中");
		}else if(item.getOrder_status() == 5){
			vh.item_state.setText("已审核");
		}else  if(item.getOrder_status() == 6){
			vh.item_state.setText("已发货");
		}
		// The add time is turned into a Long and formatted by DateUtils.getFormateDate with its
		// default pattern.
		vh.item_date.setText(DateUtils.getFormateDate(Long.valueOf(item.getAdd_time())));
		vh.item_points.setText(item.getSum_integral()+"分");
		vh.item_title.setText(item.getGoods_name());
		// The placeholder shows while the picture loads, and dontAnimate turns off the transition,
		// so recycled rows switch pictures directly.
		RequestOptions options = new RequestOptions().centerCrop().dontAnimate()
				.placeholder(R.drawable.ic_loading_default);
		Glide.with(mContext).load(item.getGoods_litpic()).apply(options).into(vh.item_img);

		return convertView;
	}

	class ViewHolder {
		TextView item_state;
		TextView item_date;
		TextView item_points;
		TextView item_title;
		ImageView item_img;
	}

}
