/*
 * Loads chat history from the server into the message page. onStart posts 0. A non-empty "list" is
 * parsed into ChatRecords, merged into the activity's messages, saved to the database and
 * announced with 1. An empty list posts 6, any exception while parsing or saving posts 3, and a
 * network failure posts 2.
 */
package com.selroza.wenwan.ui;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.ChatRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载聊天记录
 * 
 */
class HistoryLoadCallback extends RequestCallBack<String> {

	HistoryLoadCallback(MessagePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {

	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		try {
			// A body without a "list" array, or an item missing any of the keys read below, throws
			// and is reported as 3. Nothing is merged in that case, because merging comes after
			// the loop.
			JSONArray chatRecordArray = new JSONObject(responseInfo.result).getJSONArray("list");

			if (chatRecordArray.length() > 0) {
				List<ChatRecord> newMessages = new ArrayList<ChatRecord>();
				for (int i = 0; i < chatRecordArray.length(); i++) {
					JSONObject json = chatRecordArray.getJSONObject(i);
					ChatRecord dbMsg = new ChatRecord();
					dbMsg.setId(json.getInt("id"));
					dbMsg.setChatId(json.getInt("chatId"));
					dbMsg.setContent(json.getString("content"));
					dbMsg.setType(json.getInt("type"));
					dbMsg.setDate(json.getLong("date"));
					dbMsg.setStatus(json.getInt("status"));
					dbMsg.setUserId(json.getInt("userId"));
					dbMsg.setUserAvatar(json.getString("userAvatar"));
					newMessages.add(dbMsg);
				}

				activity.mergeMessages(newMessages);

				// The whole merged message list is saved, not only the new records.
				activity.dbUtils.saveOrUpdateAll(activity.messages);
				activity.handler.sendEmptyMessage(1);
			} else {
				activity.handler.sendEmptyMessage(6);
			}
		} catch (Exception e) {
			Log.e("wenwan", e.getMessage());
			activity.handler.sendEmptyMessage(3);
		}
	}

	@Override
	public void onStart() {
		activity.handler.sendEmptyMessage(0);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.handler.sendEmptyMessage(2);
		error.printStackTrace();
	}

	final MessagePageActivity	activity;
}
