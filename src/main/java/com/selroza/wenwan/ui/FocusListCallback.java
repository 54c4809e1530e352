/*
 * Parses one page of the followed-contacts list for FocusActivity and reports the outcome to its
 * handler. On success it clears the list when the activity is refreshing and records the page
 * count. It then appends one Friend per JSON entry and sends 1 if entries were added or 6 if the
 * page was empty. Parse errors send 3 and network failures send 2. The activity's refresh, page,
 * maxPage, hasMore and friends fields are state this callback reads and changes.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.model.Friend;

import org.json.JSONArray;
import org.json.JSONObject;

class FocusListCallback extends RequestCallBack<String> {
	final FocusActivity activity;

	FocusListCallback(FocusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String data = responseInfo.result;
		// An empty body sends no message, so the screen state stays as it was.
		if (!TextUtils.isEmpty(data)) {
			JSONObject json;

			try {
				json = new JSONObject(data);
				JSONArray contacts = json.getJSONArray("list");
				// Clearing comes after "list" is read, so a reply without that key throws first
				// and the old entries stay in place.
				if (activity.refresh) {
					activity.friends.clear();
				}
				activity.maxPage = json.getInt("maxpage");
				// This callback only ever clears hasMore: with page 3 and maxpage 3 it becomes
				// false.
				if (activity.page == activity.maxPage) {
					activity.hasMore = false;
				}
				if (contacts.length() > 0) {
					for (int index = 0; index < contacts.length(); ++index) {
						JSONObject contact = contacts.getJSONObject(index);
						Friend friend = new Friend();
						friend.setLastTime(contact.getString("avatar"));
						friend.setNickname(contact.getString("nickname"));
						friend.setAddTime(contact.getString("addtime"));
						friend.setFType(contact.getString("ftype"));
						friend.setUid(contact.getInt("uid"));
						friend.setGroupId(contact.getInt("group_id"));
						friend.setGroupName(contact.getString("group_name"));
						friend.setSignature(contact.getString("signature"));
						friend.setChecked(false);
						activity.friends.add(friend);
					}

					// Message 1 is sent once for the whole page, after every entry has been added.
					activity.handler.sendEmptyMessage(1);
				} else {
					activity.handler.sendEmptyMessage(6);
				}
			} catch (Exception e) {
				// Any exception, including a missing key in one entry, sends 3; entries appended
				// before the failure remain in friends.
				activity.handler.sendEmptyMessage(3);
			}
		}
	}

	@Override
	public void onFailure(HttpException error, String message) {
		activity.handler.sendEmptyMessage(2);
		error.printStackTrace();
	}
}
