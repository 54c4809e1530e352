/*
 * Pull-to-refresh handler for ContactActivity. Pulling down restarts at page 1 with isLoading
 * false, and pulling up requests the next page with isLoading true. Both directions pick the
 * loader by loadMode, and without network each one just closes its indicator.
 */
package com.selroza.wenwan.ui;

import android.widget.ListView;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;

class ContactRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final ContactActivity activity;

	ContactRefreshListener(ContactActivity contactActivity) {
		activity = contactActivity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (UiUtils.isNetworkAvailable(activity.context)) {
			activity.page = 1;
			// isLoading false marks a fresh first page rather than a page to append.
			activity.isLoading = false;

			if (activity.loadMode == 0) {
				activity.loadContacts();
			} else {
				activity.loadAlternateContacts();
			}
		} else {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (UiUtils.isNetworkAvailable(activity.context)) {
			// page runs from 1 up to pageCount; once it reaches pageCount the list is told there
			// is no more data and no request is sent.
			if (activity.page < activity.pageCount) {
				activity.page += 1;
				activity.isLoading = true;

				if (activity.loadMode == 0) {
					activity.loadContacts();
				} else {
					activity.loadAlternateContacts();
				}
			} else {
				activity.listView.setHasMoreData(false);
			}
		} else {
			// Both indicators are closed here, because the pull-up gesture may have opened either
			// one.
			activity.listView.onPullDownComplete();
			activity.listView.onPullUpComplete();
		}
	}
}
