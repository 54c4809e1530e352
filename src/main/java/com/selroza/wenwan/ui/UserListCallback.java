/*
 * Parses a page of user cards for UserMoreActivity into activity.members and reports the outcome
 * to the activity's handler. It sends 3 after a successful parse and 1 for an empty body. It sends
 * 0 for a network failure, a non-success status or malformed JSON. UserMoreHandler then shows the
 * content or the empty view.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.HomeData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserListCallback extends RequestCallBack<String> {
	final UserMoreActivity activity;

	UserListCallback(UserMoreActivity userMoreActivity) {
		activity = userMoreActivity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.handler.sendEmptyMessage(0);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String content = responseInfo.result;
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject json = new JSONObject(content);
				String status = json.getString("status");
				if ("success".equalsIgnoreCase(status)) {

					if (activity.members == null) {
						activity.members = new ArrayList<HomeData.UserCard>();
					}

					// isLoading true means this page is appended; false, as set by pull-down
					// refresh, replaces the list.
					if (!activity.isLoading) {
						activity.members.clear();
					}

					// startPage stores the server's maxpage, which the load and refresh listeners
					// compare against page.
					activity.startPage = json.getInt("maxpage");

					// For example, page 3 with maxpage 3 turns off further loading, while page 2
					// leaves it on.
					if (activity.page >= activity.startPage) {
						activity.listView.setHasMoreData(false);
					}

					JSONArray arr = json.getJSONArray("list");
					// Any missing field throws partway through, leaving the cards added so far in
					// members while the handler receives 0.
					for (int i = 0; i < arr.length(); i++) {
						HomeData.UserCard t = new HomeData.UserCard();
						t.setUid(arr.getJSONObject(i).getInt("uid"));
						t.setNickname(arr.getJSONObject(i).getString(
								"nickname"));
						t.setAvatar(arr.getJSONObject(i).getString("avatar"));
						t.setSignature(arr.getJSONObject(i).getString(
								"signature"));
						t.setStatusLikeds(arr.getJSONObject(i).getInt(
								"statusLikeds"));
						t.setSumYiqian(arr.getJSONObject(i).getInt("sumyiqian"));
	                    t.setSumZuijin(arr.getJSONObject(i).getInt("sumzuijin"));
						activity.members.add(t);
					}
					activity.handler.sendEmptyMessage(3);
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
}
