/*
 * Turns favorites pulls into loads when the network is up. Pull-down goes back to page 1 with
 * loadingFlag false. Pull-up advances page with loadingFlag true until page reaches lastPage.
 */
package com.selroza.wenwan.ui;

import android.widget.ListView;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshBase;

/**
 * 收藏列表的刷新监听器
 * 
 */
class RefreshListener2 implements PullToRefreshBase.OnRefreshListener<ListView> {

	RefreshListener2(MineCollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (UiUtils.isNetworkAvailable(activity.getApplicationContext())) {
			activity.page = 1;
			activity.loadingFlag = false;
			activity.loadFavorites();
		} else {
			// Offline, pull-down only closes its indicator, while pull-up also shows the network
			// error in the list.
			refreshView.onPullDownRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (UiUtils.isNetworkAvailable(activity.getApplicationContext())) {
			// With lastPage 3, reaching page 3 stops paging, and the list is told that no more
			// data remains.
			if (activity.page < activity.lastPage) {
				activity.page++;
				activity.loadingFlag = true;
				activity.loadFavorites();
			} else {
				activity.pullListView.setHasMoreData(false);
			}
		} else {
			activity.pullListView.onPullUpRefreshComplete();
			activity.pullListView.showNetworkError();
		}
	}

	final MineCollectActivity	activity;
}
