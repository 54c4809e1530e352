/*
 * Tracks the upload of one feedback image and stores its state on that ChatMessage. It sets type 2
 * on start when an adapter exists, writes the upload percentage into msgId while sending, sets
 * type 3 and calls sendImageMessage with the returned url on success, and sets type 4 with status
 * 2 on every failure.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

class FeedbackUploadCallback extends RequestCallBack<String> {
	final FeedbackActivity activity;
	private final ChatMessage message;

	FeedbackUploadCallback(FeedbackActivity feedbackActivity, ChatMessage chatMessage) {
		activity = feedbackActivity;
		message = chatMessage;
	}

	@Override
	public void onStart() {
		if (activity.adapter != null) {
			message.setType(2);
		}
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		if (isUploading) {
			// The percentage comes from bytes sent; for example, 512 of 2048 gives (512*100)/2048
			// = 25.
			int plog = (int) ((current * 100) / total);
			if (message != null) {
				message.setMsgId(plog);
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Unlike the send callbacks, the status must equal success exactly, in lower case.
				if ("success".equals(jsonObject.getString("status"))) {
					String url = jsonObject.getString("url");
					message.setType(3);
					// The uploaded image's url is sent as a message through the activity; here the
					// upload entry itself only changes type.
					activity.sendImageMessage(url);
				} else {
					// Every failure path marks the message failed (status 2), which the list shows as 发送失败.
					message.setType(4);
					message.setStatus(2);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				message.setType(4);
				message.setStatus(2);
			}
		} else {
			message.setType(4);
			message.setStatus(2);
		}
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		message.setType(4);
		message.setStatus(2);
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
