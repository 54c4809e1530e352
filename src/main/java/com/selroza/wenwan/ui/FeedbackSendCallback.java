/*
 * Applies the server's reply to a newly sent feedback message, which must be the last entry of the
 * activity's message list, and refreshes the adapter. A success status marks it 0. Any other
 * status marks it 2 and stores the server's msg as its tip, falling back to 发送失败 when msg is
 * empty. A network failure, empty body or unparsable reply marks it 2 with no tip. A null or empty
 * list is left untouched on every path.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.ChatMessage;

import org.json.JSONObject;

class FeedbackSendCallback extends RequestCallBack<String> {
	final FeedbackActivity activity;

	FeedbackSendCallback(FeedbackActivity feedbackActivity) {
		activity = feedbackActivity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		if (activity.messages != null && activity.messages.size() > 0) {
			ChatMessage chatMessage = activity.messages.get(activity.messages.size() - 1);
			chatMessage.setStatus(2);;
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				// The status comparison ignores case, so SUCCESS also counts as success.
				if ("success".equalsIgnoreCase(jsonObj.getString("status"))) {
					if (activity.messages != null && activity.messages.size() > 0) {
						ChatMessage chatMessage = activity.messages.get(activity.messages.size() - 1);
						chatMessage.setStatus(0);
						if (activity.adapter != null) {
							activity.adapter.notifyDataSetChanged();
						}
					}
				} else {
					// If msg is absent, getString throws and the catch below marks the message
					// failed with no tip set.
					String tip = jsonObj.getString("msg");
					if (activity.messages != null && activity.messages.size() > 0) {
						ChatMessage chatMessage = activity.messages.get(activity.messages.size() - 1);
						chatMessage.setStatus(2);

						if (TextUtils.isEmpty(tip)) {
							chatMessage.setTip("发送失败");
						} else {
							chatMessage.setTip(tip);
						}
						if (activity.adapter != null) {
							activity.adapter.notifyDataSetChanged();
						}
					}
				}
			} catch (Exception e) {
				if (activity.messages != null && activity.messages.size() > 0) {
					activity.messages.get(activity.messages.size() - 1).setStatus(2);
					if (activity.adapter != null) {
						activity.adapter.notifyDataSetChanged();
					}
				}
			}
		} else {
			if (activity.messages != null && activity.messages.size() > 0) {
				activity.messages.get(activity.messages.size() - 1).setStatus(2);
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
