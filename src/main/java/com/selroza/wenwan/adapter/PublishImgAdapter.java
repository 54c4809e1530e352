/*
 * Drives a GridView for picking up to mMaxSize (18) pictures for a post. The grid shows each
 * TagPic plus a trailing "add" cell while fewer than 18 are held. Tapping that cell starts
 * MultiImageSelectorActivity for result with request code 9, so the context must be a
 * FragmentActivity that handles that result. In edit mode each picture shows a delete button,
 * which removes it 50ms later through setRemove and then remove. exchange moves one picture to
 * another index.
 */
package com.selroza.wenwan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.TagPic;
import com.selroza.wenwan.ui.MultiImageSelectorActivity;
import com.selroza.wenwan.ui.utils.UiUtils;

import java.util.ArrayList;

public class PublishImgAdapter extends BaseAdapter {
	
	private boolean isItemShow = false;
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageView imageView;
	private ImageView delView;
	private int holdPosition;
	public int remove_position = -1;
	boolean isEditMode = false;
	private ArrayList<TagPic> mImgs = new ArrayList<TagPic>();
	private int mMaxSize = 18;
	public int lastOne = 0;

	public PublishImgAdapter(Context context, ArrayList<TagPic> imgs) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mImgs = imgs;
	}
	
	public ArrayList<TagPic> getImgs() {
		return mImgs;
	}

	public void setImgs(ArrayList<TagPic> imgs) {
		this.mImgs = imgs;
	}

	@Override
	public int getCount() {
		// Five pictures give six cells, the last being the add cell. Eighteen give exactly 18
		// cells, with no add cell.
		return mImgs.size() >= mMaxSize ? mMaxSize : mImgs.size() + 1;
	}
	
	public int getLastOne() {
		// Returns the index of the add cell, or -1 when the grid is full, and stores it in lastOne
		// as well.
		return lastOne = mImgs.size() >= mMaxSize ? -1 : mImgs.size();
	}

	@Override
	public TagPic getItem(int position) {
		if (mImgs == null || mImgs.size() == 0) {
			return null;
		}
		return mImgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		
		// A fresh view is inflated on every call without reusing convertView. The imageView and
		// delView fields therefore always point at the most recently built cell.
		convertView = mInflater.inflate(R.layout.item_publish_grid_new, null);
		
		imageView = (ImageView) convertView.findViewById(R.id.item_grid_image);
		delView = (ImageView) convertView.findViewById(R.id.item_del);
		
		int screenWidth = UiUtils.getScreenWidth(mContext.getApplicationContext());
		int dip2px = UiUtils.dpToPx(mContext.getApplicationContext(), 44);
		// Each cell is square, with sides of a third of the screen width minus 44dp. For example,
		// 1080px at density 3 gives (1080 - 132) / 3 = 316px.
		int t = (screenWidth - dip2px) / 3;
		RelativeLayout.LayoutParams lp_dn = new RelativeLayout.LayoutParams(t, t);
		imageView.setLayoutParams(lp_dn);
		
		if (position == mImgs.size()) {
			imageView.setImageResource(R.drawable.selector_add_picture);
			if (position == mMaxSize) {
				imageView.setVisibility(View.GONE);
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
					Intent intent = new Intent(mContext,
							MultiImageSelectorActivity.class);
					// 默认选择
					intent.putExtra("selectedPics",
							new ArrayList<String>());
					// 最大图片选择数量
					intent.putExtra("max_select_count", mMaxSize);
					((FragmentActivity)mContext).startActivityForResult(intent, 9);
				}
			});
		} else {
			final TagPic item = mImgs.get(position);
			if (isEditMode) {
				delView.setVisibility(View.VISIBLE);
			} else {
				delView.setVisibility(View.INVISIBLE);
			}

			delView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// the "add" slot is not removable unless the list is full
					boolean canRemove = mImgs.size() >= mMaxSize || position != mImgs.size();
					if (canRemove) {
						// The position captured at bind time is removed after a 50ms delay. Any
						// exception, such as an index gone stale after an earlier removal, is
						// swallowed.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								try {
									setRemove(position);
									remove();
									notifyDataSetChanged();
								} catch (Exception e) {
									 
								}
							}
						}, 50L);
					}
				}
			});

			if (item != null) {
				RequestOptions options = new RequestOptions().centerCrop()
						.placeholder(R.drawable.ic_loading_default);
				Glide.with(mContext).load(item.getShowUrl()).apply(options)
						.into(imageView);
			}
		}
		return convertView;
	}

	public void exchange(int startPosition, int endPosition) {
		holdPosition = endPosition;
		TagPic startItem = getItem(startPosition);
		// Moving forward inserts after the target, then removes the original, which shifts the
		// item back one place. For example, in [A,B,C,D] moving 0 to 2 adds at 3 to give
		// [A,B,C,A,D], then removes index 0 to give [B,C,A,D]. Moving backward, 3 to 1 adds at 1
		// to give [A,D,B,C,D], then removes index 4.
		if (startPosition < endPosition) {
			mImgs.add(endPosition + 1, startItem);
			mImgs.remove(startPosition);
		} else {
			mImgs.add(endPosition, startItem);
			mImgs.remove(startPosition + 1);
		}
		notifyDataSetChanged();
	}

	/**
	 * This is the first of two removal steps: it only records the index, and remove() then deletes
	 * it.
	 */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	public void remove() {
		// setRemove must have been called first. With remove_position still at -1, the list
		// removal throws.
		mImgs.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	public void setShowDropItem(boolean show) {
		isItemShow = show;
	}
 
	public boolean isEditMode() {
		return isEditMode;
	}

	/**
	 * Redraws every cell so each picture's delete button becomes visible or invisible to match the
	 * new mode.
	 */
	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
		notifyDataSetChanged();
	}
}
