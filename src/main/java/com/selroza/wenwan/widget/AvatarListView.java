package com.selroza.wenwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Praise;
import com.selroza.wenwan.model.UserBrief;
import com.selroza.wenwan.ui.utils.ImageLoaderManager;
import com.selroza.wenwan.ui.utils.IntentUtils;

import java.util.List;

/**
 * Row of the avatars of the users who praised a post; each opens that user's home page.
 */
public class AvatarListView extends LinearLayout {

	public AvatarListView(Context context) {
		super(context);
	}

	public AvatarListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDatas(List<UserBrief> users) {
		// Rows from earlier calls are dropped before the new ones are added.
		removeAllViews();
		for (final UserBrief user : users) {
			// Inflated without attaching, so the item gets layout params for this row, then added
			// explicitly.
			View item = LayoutInflater.from(getContext()).inflate(R.layout.item_avatar_list, this, false);
			ImageLoaderManager.displayImage(user.getAvatar(), (CircleImageView) item.findViewById(R.id.iavatar));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.intentToMemberHome(getContext(), user.getUid(), user.getNickname());
				}
			});
			addView(item);
		}
	}

	/**
	 * Shows the given praises and, when more users praised than are listed, the total count.
	 */
	public void setDatas(List<Praise> praises, int praiseTimes, int type, int articleId) {
		removeAllViews();
		AvatarListViewAdapter adapter = new AvatarListViewAdapter(getContext(), praises);
		// Each view comes fresh from the adapter, with no recycled view passed in.
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		// The total appears only when it exceeds the avatars shown, e.g. 12 praises with 8 listed
		// adds "12".
		if (praiseTimes > adapter.getCount()) {
			TextView count = new TextView(getContext());
			count.setText(String.valueOf(praiseTimes));
			addView(count);
		}
	}
}
