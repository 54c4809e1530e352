/*
 * Binds IndexGrid items into square product cells from item_points_product_new, showing a picture,
 * a title, a struck-through full price and a price split between cash and points. getView only
 * inflates or recycles a cell. The public static iniRateItemView and the instance method
 * fillRateItemView do the actual work, so a caller with its own LayoutInflater and ViewHolder can
 * build and fill the same cell. The Activity passed in must be a BaseActivity, because the
 * constructor casts it.
 */
package com.selroza.wenwan.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.list.BaseActivity;
import com.selroza.wenwan.model.IndexGrid;
import com.selroza.wenwan.ui.utils.ContentUtils;
import com.selroza.wenwan.ui.utils.IntentUtils;
import com.selroza.wenwan.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ListGiftNewAdapter extends ArrayAdapter<IndexGrid> {
	private List<IndexGrid> mItems = new ArrayList<IndexGrid>();
	private BaseActivity mContext;
	private LayoutInflater mInflater;

	public ListGiftNewAdapter(Activity activity, List<IndexGrid> list) {
		super(activity, 0, list);
		this.mItems = list;
		mContext = (BaseActivity) activity;
		// The inflater is created once and reused for every new cell.
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final IndexGrid item = mItems.get(position);
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = ListGiftNewAdapter.iniRateItemView(mInflater, vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		fillRateItemView(mContext, vh, item, position);

		return convertView;
	}

	/**
	 * Inflates one cell, fills the given ViewHolder in place with its child views and stores it as
	 * the tag, so getView can get it back when the cell is recycled.
	 */
	public static final View iniRateItemView(LayoutInflater inflater, ViewHolder vh) {
		View item_view = inflater.inflate(R.layout.item_points_product_new, null);
		vh.wrap = (ViewGroup) item_view.findViewById(R.id.wrap);
		vh.picWrap = (ViewGroup) item_view.findViewById(R.id.pic_wrap);
		vh.pic = (ImageView) item_view.findViewById(R.id.pic);
		vh.title = (TextView) item_view.findViewById(R.id.title);
		vh.price = (TextView) item_view.findViewById(R.id.price);
		vh.priceEx = (TextView) item_view.findViewById(R.id.priceex);
		vh.no = (TextView) item_view.findViewById(R.id.no);
		vh.state = (ImageView) item_view.findViewById(R.id.state);
		item_view.setTag(vh);
		return item_view;
	}

	public void fillRateItemView(final Context context, ViewHolder vh, final IndexGrid item, int position) {
		// Half the screen width less getRealLength(2); on a 1080-wide screen that is 540 minus the
		// scaled 2.
		int picWidth = ViewUtils.getScreenWidth((Activity) context) / 2 - ViewUtils.getRealLength((Activity) context, 2);
		vh.picWrap.getLayoutParams().width = picWidth;
		// The height equals the width, so the picture area is square.
		int picHeight = (int) (picWidth * 1);
		vh.picWrap.getLayoutParams().height = picHeight;
		RequestOptions options = new RequestOptions().centerCrop().dontAnimate()
				.placeholder(R.drawable.ic_loading_default);
		Glide.with(context).load(item.getLitpic()).apply(options).into(vh.pic);
		
		// The title is set in both branches, so a recycled cell shows the current item's
		// title.
		if (item.getAmount() > 0) {
			vh.state.setVisibility(View.GONE);
			vh.no.setVisibility(View.GONE);
			vh.title.setText(item.getTitle());
		} else {
			vh.state.setVisibility(View.VISIBLE);
			vh.no.setVisibility(View.GONE);
			vh.title.setText(item.getTitle());
		}
		
		vh.priceEx.setText("￥" + ContentUtils.getPrice(item.getPrice()));
		// setFlags replaces all paint flags with strike-through plus anti-aliasing, so the full
		// price is drawn crossed out.
		vh.priceEx.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// credit is the part of the price covered by points, and each unit of it costs 100 points,
		// rounded up. Example: a price of 100 with a rate of 0.3 gives a credit of 30 and 3000
		// points; a rate of 1 or more covers the whole price.
		float credit = item.getPrice() * item.getIntegralRate();
		int creditPoints = (int) Math.ceil(credit * 100);
		// When credit reaches the price, only points are shown. Otherwise the remaining cash is
		// shown with the points; price 100 and credit 30 give getPrice(70) plus 3000 points.
		if (item.getPrice() <= credit) {// 全用积分兑换
			vh.price.setText(creditPoints + "积分");
		} else {// 现金+积分
			vh.price.setText("￥" + ContentUtils.getPrice(item.getPrice() - credit) + "+" + creditPoints + "积分");
		}

		// Set again on every fill, so a recycled cell opens the item it now shows.
		vh.wrap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.intentToTradeDetail(context, item.getId());
			}

		});
	}

	public static class ViewHolder {
		ViewGroup wrap, picWrap;
		ImageView pic;
		TextView title;
		TextView price;
		TextView priceEx;
		ImageView state;
		TextView no;
	}

}
