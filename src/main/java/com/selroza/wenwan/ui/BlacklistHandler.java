/*
 * Drives the blacklist screen from message codes posted by the load, refresh and delete callbacks.
 * Codes 1 to 6 first close the pull-down or pull-up indicator, chosen by the activity's
 * isRefreshing flag, and pass the code to showState. The switch then does each code's own work, so
 * code 5 both closes the indicator and marks that no more data follows. Codes 7 to 9 report a
 * delete as failed, in progress or done, and 11 recounts the checked rows.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selroza.wenwan.R;

/**
 * 黑名单的消息处理
 * 
 */
class BlacklistHandler extends Handler {

	BlacklistHandler(MineBlacklistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 1 || msg.what == 4 || msg.what == 3 || msg.what == 2 || msg.what == 5 || msg.what == 6) {
			if (activity.isRefreshing) {
				activity.pullListView.onPullDownRefreshComplete();
			} else {
				activity.pullListView.onPullUpRefreshComplete();
				// A next page that failed (2, 3, 4) is asked for again by the next pull-up (the first load asks for page 0)
				if ((msg.what == 2 || msg.what == 3 || msg.what == 4) && activity.pageIndex > 0) {
					activity.pageIndex--;
				}
			}
			activity.showState(msg.what);
		}

		switch (msg.what) {
		case 7:
			activity.setDeleteEnabled(true);
			activity.loadingDialog.setIcon(R.drawable.ic_alert_white);
			activity.loadingDialog.setMessage(R.string.tip_proceed_error);
			activity.loadingDialog.setDismissible(true);
			activity.loadingDialog.showTip();
			break;
		case 8:
			activity.setDeleteEnabled(false);
			activity.loadingDialog.setDismissible(false);
			activity.loadingDialog.setIcon(R.drawable.rotate_loading_white);
			activity.loadingDialog.setMessage(R.string.tip_proceed);
			activity.loadingDialog.showTip();
			break;
		case 9:
			activity.loadingDialog.setIcon(R.drawable.ic_success_white);
			activity.loadingDialog.setMessage(R.string.tip_proceed_success);
			activity.loadingDialog.setDismissible(true);
			activity.loadingDialog.showTip();
			// After a successful delete the success tip stays up for 2000 ms, and then code 10
			// rebuilds the layout through initLayout.
			activity.handler.sendEmptyMessageDelayed(10, 2000);
			break;
		case 10:
			activity.initLayout();
			break;
		case 1:
			activity.isDialogMode = true;
			activity.pullListView.setHasMoreData(activity.hasMoreData);
			activity.adapter.notifyDataSetChanged();
			activity.listContent.setVisibility(View.VISIBLE);
			activity.loadingContainer.setVisibility(View.GONE);
			activity.editButton.setVisibility(View.VISIBLE);
			// Recounting right after new rows arrive keeps the checked count and the buttons in
			// step with the list.
			activity.handler.sendEmptyMessage(11);
			break;
		case 11:
			int count = 0;
			for (int i = 0; i < activity.users.size(); i++) {
				if (activity.users.get(i).isChecked()) {
					count++;
				}
			}
			// An empty list gives count 0, equal to size 0, so the button reads uncheckall. With 3
			// rows and 2 checked it reads checkall, the badge shows 2 and delete is enabled.
			if (count == activity.users.size()) {
				activity.checkAllButton.setText(R.string.uncheckall);
			} else {
				activity.checkAllButton.setText(R.string.checkall);
			}
			if (count >= 1) {
				activity.checkCountView.setText(String.valueOf(count));
				activity.checkCountView.setVisibility(View.VISIBLE);
				activity.setDeleteEnabled(true);
			} else {
				activity.checkCountView.setVisibility(View.GONE);
				activity.setDeleteEnabled(false);
			}
			break;
		case 5:
			activity.pullListView.setHasMoreData(false);
			break;
		}
	}

	final MineBlacklistActivity	activity;
}
