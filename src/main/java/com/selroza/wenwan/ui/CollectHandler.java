/*
 * Updates the favorites screen from message codes. Every message first stops both the pull-up and
 * pull-down indicators. Then 0 shows the error state, 1 shows the empty state, and 3 shows the
 * content with a data refresh; other codes only stop the indicators.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 收藏列表的消息处理
 * 
 */
class CollectHandler extends Handler {

	CollectHandler(MineCollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (activity.pullListView != null) {
			activity.pullListView.onPullUpRefreshComplete();
			activity.pullListView.onPullDownRefreshComplete();
		}

		switch (msg.what) {
		case 0:
			activity.loadableContainer.showError();
			break;
		case 1:
			activity.loadableContainer.showEmpty();
			break;
		case 3:
			activity.loadableContainer.showContent();
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	final MineCollectActivity	activity;
}
