/*
 * Turns result codes into list updates on the handler's thread. For codes 1 to 6 it first ends
 * whichever refresh is running, chosen by isRefreshing, then passes the code to showState. Code 1
 * also redraws and shows the list, and code 5 switches pull-up loading off.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MineCommentHandler extends Handler {
	final MineCommentActivity activity;

	MineCommentHandler(MineCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1 || msg.what == 4 || msg.what == 3 || msg.what == 2
				|| msg.what == 5 || msg.what == 6) {
			// isRefreshing false means the request was a pull-up for a later page.
			if (!activity.isRefreshing) {
				activity.pullListView.onPullUpRefreshComplete();
				// A next page that failed (2, 3, 4) is asked for again by the next pull-up
				if (msg.what == 2 || msg.what == 3 || msg.what == 4) {
					activity.pageFirst--;
				}
			} else {
				activity.pullListView.onPullDownRefreshComplete();
			}
			activity.showState(msg.what);
		}

		switch (msg.what) {
		case 1:
			// Set only once a page has arrived; the activity reads it outside this handler.
			activity.showDialogState = true;
			activity.adapter.notifyDataSetChanged();
			// The list replaces the loading view only on success, so a failed first load keeps the
			// loading view.
			activity.listContent.setVisibility(View.VISIBLE);
			activity.loadingContainer.setVisibility(View.GONE);
			break;
		case 5:
			activity.pullListView.setHasMoreData(false);
			break;
		default:
			break;
		}
	}
}
