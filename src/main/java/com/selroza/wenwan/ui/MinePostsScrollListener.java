package com.selroza.wenwan.ui;

import android.widget.AbsListView;

import com.selroza.wenwan.ui.utils.UiUtils;

/**
 * Shows or hides the activity's toTopButton, which must exist before the first scroll event.
 * Scroll state changes are ignored.
 */
class MinePostsScrollListener implements AbsListView.OnScrollListener {
	final MinePostsActivity activity;

	MinePostsScrollListener(MinePostsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The scroll-to-top button shows once the first row has left the screen.
		if (firstVisibleItem == 0) {
			UiUtils.hideView(activity.toTopButton);
		} else {
			UiUtils.showView(activity.toTopButton);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
