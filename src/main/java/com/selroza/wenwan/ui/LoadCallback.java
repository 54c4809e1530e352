/*
 * Parses one page of the blacklist reply into Friend rows on the activity and reports the outcome
 * to its handler. It posts 1 when rows arrive, 6 for an empty page, 3 for an empty body or any
 * parse error, and 2 for a network failure.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.Friend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载黑名单的回调
 * 
 */
class LoadCallback extends RequestCallBack<String> {

	LoadCallback(MineBlacklistActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {

	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String response = responseInfo.result;
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject result = new JSONObject(response);
				// The server's maxpage is stored as pageSize and compared with the page number
				// below.
				activity.pageSize = result.getInt("maxpage");
				JSONArray userArray = result.getJSONArray("list");

				// A pull-down refresh replaces the list; a pull-up appends to it.
				if (activity.isRefreshing) {
					activity.users.clear();
				}
				activity.pageIndex = page;
				// With maxpage 3, the reply for page 3 ends paging. Pages count from 0, where the
				// pull-down refresh starts.
				if (activity.pageIndex == activity.pageSize) {
					activity.hasMoreData = false;
				}

				if (userArray.length() > 0) {
					// A parse failure part way through the loop keeps the rows already added
					// before it.
					for (int i = 0; i < userArray.length(); i++) {
						JSONObject user = userArray.getJSONObject(i);
						Friend friend = new Friend();
						friend.setAvatar(user.getString("avatar"));
						friend.setNickname(user.getString("nickname"));
						friend.setAddTime(user.getString("addtime"));
						friend.setFtype(user.getString("ftype"));
						friend.setUid(user.getInt("uid"));
						friend.setChecked(false);
						activity.users.add(friend);
					}
					activity.handler.sendEmptyMessage(1);
				} else {
					activity.handler.sendEmptyMessage(6);
				}
			} catch (Exception e) {
				activity.handler.sendEmptyMessage(3);
			}
		} else {
			activity.handler.sendEmptyMessage(3);
		}
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onFailure(HttpException error, String msg) {
		error.printStackTrace();
		activity.handler.sendEmptyMessage(2);
	}

	final MineBlacklistActivity	activity;
	private final int					page;
}
