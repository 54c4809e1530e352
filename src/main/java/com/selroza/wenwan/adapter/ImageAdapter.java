package com.selroza.wenwan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.utils.ViewUtils;

import java.util.List;

/**
 * 三列九宫格的图片缩略图
 */
public class ImageAdapter extends BaseAdapter {

	private static final int COLUMNS = 3;

	private Context mContext;
	private List<String> mPics;
	private int mItemSize;

	public ImageAdapter(Context context, List<String> pics) {
		// 30 dp of total spacing by default.
		this(context, pics, 30);
	}

	/**
	 * @param spaceDp 网格左右边距与列间距之和（dp），格子宽度为屏幕宽度减去它再三等分
	 */
	public ImageAdapter(Context context, List<String> pics, int spaceDp) {
		mContext = context;
		mPics = pics;
		// Fixed at construction: with a 1080 px screen and 90 px of spacing, each cell is (1080 -
		// 90) / 3 = 330 px.
		mItemSize = (ViewUtils.getScreenWidth(context) - ViewUtils.getRealLength(context, spaceDp)) / COLUMNS;
	}

	public void setPics(List<String> pics) {
		mPics = pics;
	}

	@Override
	public int getCount() {
		return mPics == null ? 0 : mPics.size();
	}

	@Override
	public String getItem(int position) {
		return mPics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		// A recycled view already has its size and scale type; only a new one needs them.
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(mItemSize, mItemSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// The load runs on every bind so a recycled view shows this position's picture.
		Glide.with(mContext).load(getItem(position))
				.apply(new RequestOptions().centerCrop().placeholder(R.drawable.ic_loading_default))
				.into(imageView);
		return imageView;
	}
}
