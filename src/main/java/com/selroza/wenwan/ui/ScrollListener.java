/*
 * Scroll listener for MemberHomeActivity's list. While the first row is at the top it hides the
 * top bar and toTopButton. Otherwise it shows them and, once memberInfo is loaded, sets the title
 * to its name on every scroll callback.
 */
package com.selroza.wenwan.ui;

import android.widget.AbsListView;

import com.selroza.wenwan.ui.utils.UiUtils;

class ScrollListener implements AbsListView.OnScrollListener {
	final MemberHomeActivity activity;

	ScrollListener(MemberHomeActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem == 0) {
			UiUtils.hideView(activity.topBar);
			UiUtils.hideView(activity.toTopButton);
		} else {
			if (activity.memberInfo != null) {
				activity.titleView.setText(activity.memberInfo.getName());
			}
			UiUtils.showView(activity.topBar);
			UiUtils.showView(activity.toTopButton);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		
	}
}
