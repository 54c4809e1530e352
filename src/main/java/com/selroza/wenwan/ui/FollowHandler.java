/*
 * Maps status codes sent to HomeFollowFragment onto its state view and list. Codes 0, 11 and 13
 * show the error view, and 1 and 12 show loading. Code 3 shows the followed list through
 * FollowAdapter and then calls onDataLoaded, and 14 shows the recommendation list through
 * RecommendAdapter.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

class FollowHandler extends Handler {
	final HomeFollowFragment fragment;

	FollowHandler(HomeFollowFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Every message, whatever its code, first ends both the pull-down and pull-up refresh
		// indicators.
		if (fragment.container != null) {
			fragment.container.onPullDownRefreshComplete();
			fragment.container.onPullUpRefreshComplete();
		}
		switch (msg.what) {
			case 0:
				fragment.stateView.showError();
				break;
			case 1:
				fragment.stateView.showLoading();
				break;
			case 3:
				fragment.stateView.showContent();
				// The adapter is built and attached only the first time content arrives; later
				// code-3 messages only call notifyDataSetChanged.
				if (fragment.followAdapter == null) {
					fragment.followAdapter = fragment.new FollowAdapter();
					fragment.listView.setAdapter(fragment.followAdapter);
				}
				if (fragment.followAdapter != null) {
					fragment.followAdapter.notifyDataSetChanged();
				}
				fragment.onDataLoaded();
				break;
			case 11:
				fragment.stateView.showError();
				break;
			case 12:
				fragment.stateView.showLoading();
				break;
			case 13:
				fragment.stateView.showError();
				break;
			case 14:
				fragment.stateView.showContent();
				if (fragment.recommendAdapter == null) {
					fragment.recommendAdapter = fragment.new RecommendAdapter();
					// Divider height 0 is applied only when the recommendation adapter is first
					// attached.
					fragment.listView.setDividerHeight(0);
					fragment.listView.setAdapter(fragment.recommendAdapter);
				}

				if (fragment.recommendAdapter != null) {
					fragment.recommendAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}
}
