package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Applies load results to FocusActivity's list with the same codes as the fans screen.
 */
class FocusMessageHandler extends Handler {
	final FocusActivity activity;

	FocusMessageHandler(FocusActivity focusActivity) {
		activity = focusActivity;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		// Every result code stops the pull indicator, header and footer alike (the callback clears
		// hasMore on the last page, so it does not tell a pull-down from a pull-up), before
		// showState reports it.
		if (message.what == 1 ||  message.what == 4 || message.what == 3
                    || message.what == 2 || message.what == 5 || message.what == 6) {
            activity.pullListView.onRefreshComplete();
            activity.pullListView.onLoadMoreComplete();
            activity.showState(message.what);
        }
        switch (message.what) {
            case 1:
                activity.showDialog = true;
                // Only a page with rows updates the load-more footer.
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
