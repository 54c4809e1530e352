/*
 * Parses the version-check response into the updater's fields and posts the matching handler
 * message. 0 means a version was received, 1 means no versionCode key, and 2 means an empty body,
 * bad JSON or an HTTP failure.
 */
package com.selroza.wenwan.ui.utils;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新请求回调
 * 
 */
class VersionRequestCallback extends RequestCallBack<String> {

	final AppUpdater updater;

	VersionRequestCallback(AppUpdater updater) {
		this.updater = updater;
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) { }

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String json = responseInfo.result;
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jobj = new JSONObject(json);
				// Only versionCode is checked for presence. A missing versionName, updatecontent
				// or updateurl throws JSONException and leads to message 2.
				if (jobj.has("versionCode")) {
					updater.remoteVersionCode = jobj.getDouble("versionCode");
					updater.remoteVersionName = jobj.getDouble("versionName");
					updater.updateContent = jobj.getString("updatecontent");
					updater.updateUrl = jobj.getString("updateurl");

					// Takes the last path segment, so ".../a/app-2.apk" gives "app-2.apk". A URL
					// with no "/" is used whole, and one ending in "/" gives "", which falls back
					// to the default name.
					updater.fileName = updater.updateUrl.substring(updater.updateUrl.lastIndexOf("/") + 1);
					if (updater.fileName == null || "".equals(updater.fileName) || updater.fileName.length() == 0) {
						// Default new file name
						updater.fileName = "wenwan.apk";
					}

					// Posted only after all fields are set, because the handler and dialog read
					// them.
					updater.handler.sendEmptyMessage(0);
				} else {
					updater.handler.sendEmptyMessage(1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				updater.handler.sendEmptyMessage(2);
			}
		} else {
			updater.handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onStart() { }

	@Override
	public void onFailure(HttpException error, String msg) {
		updater.handler.sendEmptyMessage(2);
	}
}
