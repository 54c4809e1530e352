/*
 * "Update now" button. It downloads in-app when the APK directory exists, and otherwise hands
 * updateUrl to whatever app handles it.
 */
package com.selroza.wenwan.ui.utils;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 立即升级
 * 
 */
class UpdateNowListener implements View.OnClickListener {

	final AppUpdater updater;

	UpdateNowListener(final AppUpdater updater) {
		this.updater = updater;
	}

	public void onClick(View v) {
		// Stored on the updater because downloadApk and installApk both build the file path from
		// saveDir.
		updater.saveDir = StorageUtils.getApkDirectory(updater.context);
		if (updater.saveDir == null || !updater.saveDir.exists()) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(updater.updateUrl);
			intent.setData(content_url);
			updater.context.startActivity(intent);
		} else {
			updater.new ApkDownloadTask().execute(updater.updateUrl);
		}
	}
}
