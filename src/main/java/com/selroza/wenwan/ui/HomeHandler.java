/*
 * Main-thread handler for MemberHomeActivity that turns message codes into UI state. Every message
 * first ends both pull animations. Then 0 shows the error view, 1 the empty view, and 3 the
 * content plus an adapter refresh. Code 20 requests the articles, 21 or 22 toast a user-info
 * failure, and any other code does nothing more.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

import com.selroza.wenwan.ui.utils.UiUtils;

class HomeHandler extends Handler {
	final MemberHomeActivity activity;

	HomeHandler(MemberHomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.refreshListView != null) {
			activity.refreshListView.onPullDownRefreshComplete();
			activity.refreshListView.onPullUpRefreshComplete();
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
		case 20:
			activity.requestArticles();
			break;
		case 21:
		case 22:
			UiUtils.showShortToast(activity, "获取用户信息失败");
			break;
		default:
			break;
		}
	}
}
