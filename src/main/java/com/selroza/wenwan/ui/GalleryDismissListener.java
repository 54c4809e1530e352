/*
 * Click listener that closes the more-options dialog held statically by GalleryActivity.
 */
package com.selroza.wenwan.ui;

import android.view.View;

class GalleryDismissListener implements View.OnClickListener {
	final GalleryActivity activity;

	GalleryDismissListener(GalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		GalleryActivity.moreDialog.dismiss();
	}
}
