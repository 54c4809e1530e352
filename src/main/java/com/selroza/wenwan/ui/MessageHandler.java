/*
 * Drives the chat page from message codes. Codes 2, 3 and 4 show a load-failure tip, and 1
 * refreshes the list. Code 11 pulls an older page of history from the local database, and 12 ends
 * that load.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

import com.selroza.wenwan.R;
import com.selroza.wenwan.model.ChatRecord;

import java.util.List;

class MessageHandler extends Handler {

	MessageHandler(MessagePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 3 || msg.what == 2 || msg.what == 4) {
			activity.loadingDialog.setDismissible(true);
			activity.loadingDialog.setIcon(R.drawable.ic_alert_white);
			activity.loadingDialog.getMessageView().setText(R.string.tip_load_wifi_failure);
			activity.loadingDialog.showTip();
		}

		switch (msg.what) {
		case 1:
			activity.adapter.notifyDataSetChanged();
			break;
		case 12:
			activity.isLoadingMore = false;
			activity.adapter.notifyDataSetChanged();
			if (!activity.hasMoreHistory) {
				activity.listView.removeHeaderView(activity.loadingView);
			}
			break;
		case 11:
			if (!activity.isLoadingMore && activity.hasMoreHistory) {
				activity.isLoadingMore = true;
				// 加载聊天记录
				List<ChatRecord> moreMsg = activity.loadFromDb(activity.pageIndex + 1);
				// A full page keeps hasMoreHistory true: with pageSize 20, 20 records mean more
				// may follow and 7 mean the end. An empty result leaves both pageIndex and the
				// flag unchanged.
				if (moreMsg.size() > 0) {
					activity.prependMessages(moreMsg);
					activity.hasMoreHistory = moreMsg.size() >= activity.pageSize ? true : false;
					activity.pageIndex++;
				}

				// isLoadingMore stays true until code 12 arrives a second later, so any code 11 in
				// that window is ignored.
				activity.handler.sendEmptyMessageDelayed(12, 1000);
			}
			break;
		}

	}

	final MessagePageActivity	activity;
}
