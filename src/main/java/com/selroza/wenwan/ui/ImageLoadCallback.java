/*
 * Sizes a chat image view to the loaded bitmap, capping the longer side at maxSize and keeping the
 * aspect ratio; load failures are only logged.
 */
package com.selroza.wenwan.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selroza.wenwan.ui.utils.UiUtils;

class ImageLoadCallback extends SimpleImageLoadingListener {

	ImageLoadCallback(MessagePageActivity.MessageListAdapter adapter, int maxSize) {
		this.adapter = adapter;
		this.maxSize = maxSize;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		double newHeightD = 0;
		double newWidthD = 0;
		// Images taller than wide cap the height: 800x1200 with maxSize 400 becomes 266x400.
		// Square and wide images cap the width: 1000x500 becomes 400x200. Images already within
		// maxSize keep their size.
		if ((double) loadedImage.getHeight() / loadedImage.getWidth() > 1) { // 纵向图片
			if (loadedImage.getHeight() > maxSize) {
				newHeightD = maxSize;
			} else {
				newHeightD = loadedImage.getHeight();
			}
			newWidthD = (double) loadedImage.getWidth() / loadedImage.getHeight() * newHeightD;
		} else { // 横向图片
			if (loadedImage.getWidth() > maxSize) {
				newWidthD = maxSize;
			} else {
				newWidthD = loadedImage.getWidth();
			}
			newHeightD = (double) loadedImage.getHeight() / loadedImage.getWidth() * newWidthD;
		}

		ViewGroup.LayoutParams params = view.getLayoutParams();
		// The doubles are truncated to int, so 266.67 becomes 266; only the view's existing layout
		// params object is changed.
		params.width = (int) newWidthD;
		params.height = (int) newHeightD;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		UiUtils.logDebug("load error");
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	final MessagePageActivity.MessageListAdapter	adapter;
	private final int	maxSize;
}
