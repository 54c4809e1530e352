/*
 * Applies fans-list load results on the UI thread. Codes 1 through 6 first stop the pull indicator
 * and report the code through showState. Code 1 then shows the refreshed list, and code 5 marks
 * that no more pages remain.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class FansMessageHandler extends Handler {

	final FansActivity activity;

	FansMessageHandler(FansActivity fansActivity) {
		activity = fansActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1
				|| msg.what == 4
				|| msg.what == 3
				|| msg.what == 2
				|| msg.what == 5
				|| msg.what == 6) {
			// hasMore is set to true only by a pull-down, so it picks which indicator to stop: the
			// header after a refresh, the footer after a load-more.
			if (activity.hasMore)
				activity.pullListView.onRefreshComplete();
			else
				activity.pullListView.onLoadMoreComplete();
			activity.showState(msg.what);
		}
		switch (msg.what) {
		case 1:
			activity.showDialog = true;
			activity.pullListView.setHasMoreData(activity.canLoadMore);
			activity.adapter.notifyDataSetChanged();
			activity.listContent.setVisibility(View.VISIBLE);
			activity.loadingView.setVisibility(View.GONE);
			break;
		case 5:
			activity.pullListView.setHasMoreData(false);
			break;
		}
	}
}
