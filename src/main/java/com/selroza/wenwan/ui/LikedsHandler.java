package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class LikedsHandler extends Handler {
	final LikedsActivity activity;

	LikedsHandler(LikedsActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Every load outcome code ends the running pull animation and updates the state view;
		// hasMore decides which end stops.
		if (msg.what == 1 || msg.what == 4 || msg.what == 3
				|| msg.what == 2 || msg.what == 5 || msg.what == 6) {
			if (!activity.hasMore) {
				activity.refreshListView.onPullUpRefreshComplete();
				// A next page that failed (2, 3, 4) is asked for again by the next pull-up
				if (msg.what == 2 || msg.what == 3 || msg.what == 4) {
					activity.pageNumber--;
				}
			} else {
				activity.refreshListView.onPullDownRefreshComplete();
			}
			activity.showState(msg.what);
		}
		
		switch(msg.what) {
		// 1 means new rows arrived, so the list is shown and the loading view hidden.
		case 1:
			activity.showProgressDialog = true;
			activity.adapter.notifyDataSetChanged();
			activity.listContentLayout.setVisibility(View.VISIBLE);
			activity.loadingContainer.setVisibility(View.GONE);
			break;
		// 5 is sent when load-more is disabled and turns off further pull-up loading.
		case 5:
			activity.refreshListView.setHasMoreData(false);
			break;
		// 6: an empty page; a refresh has cleared the rows, which the list must be told of.
		case 6:
			activity.adapter.notifyDataSetChanged();
			break;
		}
	}
}
