package com.selroza.wenwan.ui;

import com.selroza.wenwan.ui.utils.UiUtils;
import com.selroza.wenwan.widget.pulltorefresh.PullToRefreshListView;

/**
 * 收藏列表底部的加载监听器
 * 
 */
class FooterRetryListener2 implements PullToRefreshListView.OnLoadMoreListener {

	FooterRetryListener2(MineCollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		if (UiUtils.isNetworkAvailable(activity.getApplicationContext())) {
			// Like the pull listener, this advances page, so the next page is requested.
			if (activity.page < activity.lastPage) {
				activity.page++;
				activity.loadingFlag = true;
				activity.loadFavorites();
			}
		} else {
			activity.pullListView.showNetworkError();
		}
	}

	final MineCollectActivity	activity;
}
