/*
 * Dialog button that moves the APK download to DownloadAPKService and closes the progress dialog.
 */
package com.selroza.wenwan.ui.utils;

import android.content.DialogInterface;
import android.content.Intent;

import com.selroza.wenwan.service.DownloadAPKService;

/**
 * 开始下载
 * 
 */
class StartDownloadListener implements DialogInterface.OnClickListener {

	final AppUpdater.ApkDownloadTask task;

	StartDownloadListener(final AppUpdater.ApkDownloadTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 这里使用后台下载
		Intent intent = new Intent(task.getUpdater().context, DownloadAPKService.class);
		// The ApkDownloadTask is not cancelled here and keeps running.
		task.getUpdater().context.startService(intent);
		dialog.dismiss();
	}
}
