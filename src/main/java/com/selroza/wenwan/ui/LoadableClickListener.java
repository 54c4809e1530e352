/*
 * Retries the favorites load from the container's retry button, reusing whatever page and
 * loadingFlag the activity already holds.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.LoadableContainer;

/**
 * 加载容器的重试监听器
 * 
 */
class LoadableClickListener implements LoadableContainer.OnRetryListener {

	LoadableClickListener(MineCollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick() {
		activity.loadFavorites();
	}

	final MineCollectActivity	activity;
}
