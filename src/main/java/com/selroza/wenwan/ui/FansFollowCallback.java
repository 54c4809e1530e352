/*
 * Restyles a fan row's follow button when a follow request reports back. Status 0 shows the
 * add-follow icon, text and colour; any other status shows the followed icon, text and colour. The
 * count argument is not used.
 */
package com.selroza.wenwan.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.ui.utils.ContentActions;

class FansFollowCallback implements ContentActions.FollowCallback {
	final FansFollowClickListener parent;
	private final ImageView icon;
	private final TextView label;

	FansFollowCallback(FansFollowClickListener parentClickListener,ImageView icon, TextView label) {
		this.parent = parentClickListener;
		this.icon = icon;
		this.label = label;
	}

	@Override
	public void onCountChanged(int count, int status) {
		if (status == 0) {
			this.icon.setImageResource(R.drawable.ic_fans_add);
			this.label.setText(R.string.add_follow);
			// Colours are resolved through the owning activity, reached via the click listener and
			// its adapter, because the callback holds no context of its own.
			this.label.setTextColor(parent.owner.activity.getResources().getColor(R.color.color_9dcc64));
			return;
		}
		this.icon.setImageResource(R.drawable.ic_followed);
		this.label.setText(R.string.followed);
		this.label.setTextColor(parent.owner.activity.getResources().getColor(R.color.color_AAAAAA));
	}
}
