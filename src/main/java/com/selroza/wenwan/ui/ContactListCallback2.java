/*
 * Reads a contact-list reply for ContactActivity and asks the activity to load recommendations
 * when a successful reply carries fewer than five entries. Failures, empty bodies and other
 * statuses change nothing on screen.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.ui.utils.UiUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ContactListCallback2 extends RequestCallBack<String> {
	final ContactActivity activity;

	ContactListCallback2(ContactActivity contactActivity) {
		activity = contactActivity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				// optString with a default makes a missing status count as not successful instead
				// of throwing.
				String status = json.optString("status", "");
				if ("success".equalsIgnoreCase(status)) {
					JSONArray datas = json.getJSONArray("list");
					// For example, a "list" of 3 entries triggers loadRecommendations, while 5 or
					// more entries do not.
					if (datas != null && datas.length() < 5) {
						activity. loadRecommendations();
					}
				}
			} catch (JSONException e) {
				// Parse errors are only logged; the screen is left as it was.
				UiUtils.logDebug(e.getMessage());
			}
		}
	}
}
