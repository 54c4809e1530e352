/*
 * Binds Gift objects into grid cells from the item_points_product layout, and reuses inflated
 * cells through a ViewHolder stored as the view's tag. Each cell is half the screen width. It
 * loads the picture with Glide, shows the title and points, marks sold-out and expired items, and
 * opens the gift detail screen on click. The Context passed in must be an Activity, because the
 * sizing code casts it.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Gift;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ListGiftAdapter extends ArrayAdapter<Gift> {
	/**
	 * Refers to the list that the ArrayAdapter superclass also holds; getView reads items through
	 * getItem rather than this field.
	 */
	private List<Gift> mLists = new ArrayList<Gift>();
	private Context mContext;

	public ListGiftAdapter(Context mContext, List<Gift> list) {
		super(mContext, 0, list);
		this.mLists = list;
		this.mContext = mContext;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listener below can capture the item for this position.
		final Gift item = getItem(position);
		ViewHolder vh;
		// A cell is inflated and its child views are looked up only once; a recycled cell gets its
		// ViewHolder back from the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_points_product, null);
			vh.wrap = (ViewGroup) convertView.findViewById(R.id.wrap);
			vh.pic = (ImageView) convertView.findViewById(R.id.pic);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.points = (TextView) convertView.findViewById(R.id.points);
			vh.state = (ImageView) convertView.findViewById(R.id.state);
			vh.no = (TextView) convertView.findViewById(R.id.no);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Half the screen width, used as the cell's width despite the name; on a 1080-pixel-wide
		// screen each cell is 540 wide, so two fit in a row.
		int itemHeight = ViewUtils.getScreenWidth((Activity) mContext) / 2;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemHeight, ViewGroup.LayoutParams.WRAP_CONTENT);
		vh.wrap.setLayoutParams(lp);
		// The picture is a square, getRealLength(30) smaller than the cell, with a
		// getRealLength(15) margin on every side.
		RelativeLayout.LayoutParams lpImg = new RelativeLayout.LayoutParams(
				itemHeight - ViewUtils.getRealLength((Activity) mContext, 30), itemHeight - ViewUtils.getRealLength((Activity) mContext, 30));
		lpImg.setMargins(ViewUtils.getRealLength((Activity) mContext, 15),
				ViewUtils.getRealLength((Activity) mContext, 15), ViewUtils.getRealLength((Activity) mContext, 15),
				ViewUtils.getRealLength((Activity) mContext, 15));
		vh.pic.setLayoutParams(lpImg);
		RequestOptions options = new RequestOptions()
				.centerCrop();
		Glide.with(mContext).load(item.getLitpic()).apply(options).into(vh.pic);
		vh.title.setText(item.getTitle());
		vh.points.setText(item.getIntegral() + "积分");
		// Zero or negative stock shows the state image; the else branch hides it again so a
		// recycled cell does not keep it.
		if (item.getGoods_num() <= 0) {
			vh.state.setVisibility(View.VISIBLE);
		} else {
			vh.state.setVisibility(View.GONE);
		}
		// Both branches set the text and the background, so a recycled cell never keeps the other
		// state's badge.
		if (item.getIsover() == 1) {
			vh.no.setText("已过期");
			vh.no.setBackground(mContext.getResources().getDrawable(R.drawable.ic_points_product_no_grey));
		} else {
			vh.no.setText("限量\n" + item.getLimit_num() + "个");
			vh.no.setBackground(mContext.getResources().getDrawable(R.drawable.ic_points_product_no));
		}

		// A new listener replaces the old one on every bind, so a recycled cell opens the item it
		// now shows.
		vh.wrap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.intentToGiftDetail(mContext, item.getId());
			}

		});

		return convertView;
	}

	class ViewHolder {
		ViewGroup wrap;
		ImageView pic;
		TextView title;
		TextView points;
		ImageView state;
		TextView no;
	}

}
