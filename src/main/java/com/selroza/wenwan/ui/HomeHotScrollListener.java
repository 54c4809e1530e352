package com.selroza.wenwan.ui;

import android.widget.AbsListView;

import com.selroza.wenwan.ui.utils.UiUtils;

class HomeHotScrollListener implements AbsListView.OnScrollListener {
	final HomeHotFragment fragment;

	HomeHotScrollListener(HomeHotFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Called on every scroll step, not only when scrolling stops, so the button follows the list
	 * position as it moves.
	 */
	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The scroll-to-top button shows once the first row has left the screen.
		if (firstVisibleItem == 0) {
			UiUtils.hideView(fragment.toTopButton);
		} else {
			UiUtils.showView(fragment.toTopButton);
		}
	}

	/**
	 * Nothing to do here, because the button depends only on the first visible position.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
