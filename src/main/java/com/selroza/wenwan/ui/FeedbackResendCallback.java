/*
 * Records the outcome of resending a feedback message on the last entry of the activity's message
 * list, then refreshes the adapter. A success status sets that entry's status to 0. A failure
 * status sets 2 and uses the server's msg as the tip, or 发送失败 when msg is empty. A network error,
 * empty body or bad JSON sets 2 without a tip. Every path does nothing when the list is null or
 * empty.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.ChatMessage;

import org.json.JSONObject;

class FeedbackResendCallback extends RequestCallBack<String> {
	final FeedbackActivity activity;

	FeedbackResendCallback(FeedbackActivity feedbackActivity) {
		activity = feedbackActivity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		if (activity.messages != null && activity.messages.size() > 0) {
			// The result is applied to the last entry, so the message being resent must still be
			// at the end of the list when the response arrives.
			ChatMessage chatMessage = activity.messages.get(activity.messages.size() - 1);
			chatMessage.setStatus(2);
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
				JSONObject jsonObject = new JSONObject(result);
				if ("success".equalsIgnoreCase(jsonObject.getString("status"))) {
					if (activity.messages != null && activity.messages.size() > 0) {
						ChatMessage chatMessage = activity.messages.get(activity.messages.size() - 1);
						chatMessage.setStatus(0);
						if (activity.adapter != null) {
							activity.adapter.notifyDataSetChanged();
						}
					}
				} else {
					// A missing msg field throws here and falls through to the catch, which marks
					// the message failed without setting a tip.
					String tip = jsonObject.getString("msg");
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
