/*
 * Loads a page of feedback conversation history, merges it into the activity's message list, and
 * posts a code to the activity's handler. A non-success status, a JSON error or a network failure
 * posts 0. An empty body, or an empty first page, posts 1. Any other page posts 3. It also updates
 * paging state (maxPage, hasMore), the record count, and the counterpart's nickname and avatar
 * when the response carries them.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FeedbackListCallback extends RequestCallBack<String> {

	final FeedbackActivity activity;

	FeedbackListCallback(FeedbackActivity feedbackActivity) {
		activity = feedbackActivity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if ("success".equalsIgnoreCase(jsonObject.getString("status"))) {
					// A fresh load replaces the list, while a load-more keeps the existing
					// messages so that older ones can be prepended.
					if (!activity.loadingMore) {
						activity.messages.clear();
					}
					activity.maxPage = jsonObject.getInt("maxpage");
					// Example: page 2 of maxpage 2 clears hasMore, while page 1 of maxpage 3 sets
					// it.
					if (activity.page >= activity.maxPage) {
						activity.hasMore = false;
					} else {
						activity.hasMore = true;
					}
					if (jsonObject.has("records")) {
						activity.recordCount = jsonObject.getInt("records");
					}
					if (jsonObject.has("nickname")) {
						activity.nickname = jsonObject.getString("nickname");
					}
					if (jsonObject.has("avatar")) {
						activity.avatar = jsonObject.getString("avatar");
					}
					JSONArray jsonArray = jsonObject.getJSONArray("list");
					if (jsonArray != null && jsonArray.length() > 0) {
						List<ChatMessage> messages = new ArrayList<ChatMessage>();
						for (int i = 0; i < jsonArray.length(); i++) {
							ChatMessage chatMessage = new ChatMessage();
							chatMessage.setSendUid(jsonArray.getJSONObject(i).getInt("senduid"));
							chatMessage.setToUid(jsonArray.getJSONObject(i).getInt("touid"));
							chatMessage.setContent(jsonArray.getJSONObject(i).getString("content"));
							chatMessage.setImgUrl(jsonArray.getJSONObject(i).getString("imgurl"));
							chatMessage.setPostTime(jsonArray.getJSONObject(i).getString("posttime"));
							chatMessage.setStatus(0);
							messages.add(chatMessage);
						}
						// recordCount becomes the server's records value plus this page's size, or
						// the previous count plus the page size when records is absent. The
						// handler uses it to choose the row to scroll to after a load-more.
						activity.recordCount += messages.size();
						// Inserting at index 0 puts the older page above the messages already
						// shown while keeping the page's own order.
						activity.messages.addAll(0, messages);
						activity.handler.sendEmptyMessage(3);
					} else {
						// An empty first page resets recordCount and posts 1 so the handler shows
						// the start-of-chat placeholder; an empty later page just refreshes.
						if (activity.page == 1) {
							activity.recordCount = 0;
							activity.handler.sendEmptyMessage(1);
						} else {
							activity.handler.sendEmptyMessage(3);
						}
					}
				} else {
					activity.handler.sendEmptyMessage(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.handler.sendEmptyMessage(0);
			}
		} else {
			activity.handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.handler.sendEmptyMessage(0);
	}
}
