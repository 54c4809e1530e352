/*
 * Supplies one avatar row view per Praise entry in a list, following the Android adapter pattern.
 * getCount sizes the list, and getView inflates or reuses a row. It then loads that entry's avatar
 * into a circular image and wires a tap on the row to open the member home for the entry's uid and
 * nickname.
 */
package com.selroza.wenwan.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.BitmapUtils;
import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Praise;
import com.selroza.wenwan.ui.utils.BitmapHelper;
import com.selroza.wenwan.ui.utils.ImageLoaderManager;
import com.selroza.wenwan.ui.utils.IntentUtils;

import java.util.List;

public class AvatarListViewAdapter {

	private Context mContext;
	private List<Praise> mDatas;
	private LayoutInflater mInflater;

	private BitmapUtils mBitmapUtils;
	
	public AvatarListViewAdapter(Context context, List<Praise> datas) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mDatas = datas;
		
		mBitmapUtils = BitmapHelper.getBitmapUtils(mContext);
	}
	
	public int getCount() {
		// A null list counts as zero rows, so a host shows nothing rather than failing.
		return mDatas != null ? mDatas.size() : 0;
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// On first inflation the ViewHolder is stored as the view's tag. A recycled convertView
		// hands it back, so findViewById runs once per row view, not once per bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// attachToRoot is false because the list adds the returned view itself; parent is
			// passed only so the layout params resolve.
			convertView = mInflater.inflate(R.layout.item_avatar_list, parent, false);
			viewHolder.mImg = (CircleImageView) convertView.findViewById(R.id.iavatar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The image is set on every bind because a recycled row may still show the avatar of the
		// entry it last displayed.
		ImageLoaderManager.displayImage(mDatas.get(position).getAvatar(), viewHolder.mImg);

		// A new listener is set on each bind so it captures the current position; the uid and
		// nickname are read from mDatas at tap time.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//个人主页
				IntentUtils.intentToMemberHome(mContext, mDatas.get(position).getUid(), mDatas.get(position).getNickname());
			}
		});
		return convertView;
	}

	private class ViewHolder {
		CircleImageView mImg;
	}
}
