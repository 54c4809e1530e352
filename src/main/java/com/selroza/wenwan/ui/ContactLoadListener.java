/*
 * Load-more hook for ContactActivity's list. With network available and pages remaining, it
 * advances page and fetches through the loader chosen by loadMode. Without network it only ends
 * the pull-up indicator.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

class ContactLoadListener implements PullToRefreshListView.OnLoadMoreListener {
	final ContactActivity activity;

	ContactLoadListener(ContactActivity contactActivity) {
		activity = contactActivity;
	}

	@Override
	public void onLoadMore() {
		if (UiUtils.isNetworkAvailable(activity.context)) {
			// The page is advanced here. isLoading makes the reply append.
			if (activity.page < activity.pageCount) {
				activity.page++;
				activity.isLoading = true;

				// loadMode 0 selects loadContacts; any other value selects loadAlternateContacts.
				if (activity.loadMode == 0) {
					activity.loadContacts();
				} else {
					activity.loadAlternateContacts();
				}
			}
		} else {
			activity.listView.onPullUpComplete();
		}
	}
}
