/*
 * Handles the save option of the gallery's more dialog: it closes the dialog, then starts
 * SaveImageTask for the photo at currentIndex, or shows a toast when no photo is available.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.ui.utils.UiUtils;

class GallerySaveListener implements View.OnClickListener {
	final GalleryActivity activity;

	GallerySaveListener(GalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The dialog is closed before the check, so it goes away whichever branch runs.
		GalleryActivity.moreDialog.dismiss();
		if (activity.photoList != null && activity.photoList.get(activity.currentIndex) != null) {
			activity.new SaveImageTask().execute("");
		} else {
			UiUtils.showShortToast(activity, "无法获取图片地址");
		}
	}
}
