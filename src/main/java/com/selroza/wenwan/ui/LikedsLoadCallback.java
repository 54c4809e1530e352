/*
 * xUtils callback for one requested page of LikedsActivity's liked list. It parses the JSON page
 * into Friend rows and reports the outcome to the activity's handler as a code. Code 1 means rows
 * were added, 6 an empty page, 3 a parse failure, and 2 an empty body or a network failure.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.Friend;

import org.json.JSONArray;
import org.json.JSONObject;

class LikedsLoadCallback extends RequestCallBack<String> {
	final LikedsActivity activity;
	/**
	 * The page this request asked for, which becomes the activity's pageNumber only after the
	 * reply parses as far as its list.
	 */
	private final int pageIndex;
	
	LikedsLoadCallback(LikedsActivity activity,
			int pageIndex) {
		super();
		this.activity = activity;
		this.pageIndex = pageIndex;
	}
	
	@Override
	public void onStart() {
		
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		
	}

	@Override
	public void onSuccess(ResponseInfo<String> resultBody) {
		String json = resultBody.result;
		// An empty body sends 2, a failed load.
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jo = new JSONObject(json);
				activity.totalPages = jo.getInt("maxpage");
				JSONArray jsonArray = jo.getJSONArray("list");
				// hasMore is set true only by a pull-down refresh, so old rows are cleared when a
				// refresh page arrives, while pull-up pages are appended.
				if (activity.hasMore) {
					activity.likedUsers.clear();
				}
				
				activity.pageNumber = pageIndex;
				// For example, pageIndex 3 with maxpage 3 switches off further pull-up loading on
				// the list.
				if (activity.pageNumber >= activity.totalPages) {
					activity.refreshListView.setHasMoreData(false);
				}
				
				if (jsonArray.length() > 0) {
					JSONObject item;
					Friend u;
					for (int i = 0; i < jsonArray.length(); i++) {
						item = jsonArray.getJSONObject(i);
						u = new Friend();
						u.setAvatar(item.getString("avatar"));
						u.setNickname(item.getString("nickname"));
						u.setLastTime(item.getString("lasttime"));
						u.setIsFocus(item.getInt("isFocus"));
						u.setUid(item.getInt("uid"));
						u.setChecked(false);
						
						activity.likedUsers.add(u);
					}
					activity.handler.sendEmptyMessage(1);
				} else {
					activity.handler.sendEmptyMessage(6);
				}
			} catch(Exception e) {
				// A missing key or wrong type in any row lands here, and the rows parsed before it
				// stay in likedUsers.
				activity.handler.sendEmptyMessage(3);
			}
		} else {
			activity.handler.sendEmptyMessage(2);
		}
		
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.handler.sendEmptyMessage(2);
		error.printStackTrace();
	}
	
}
