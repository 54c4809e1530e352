/*
 * Click handler for one banner page; it passes its fixed position and the clicked view to the
 * adapter's image cycle listener.
 */
package com.selroza.wenwan.widget.banner;

import android.view.View;

class CyclePageClickListener implements View.OnClickListener {
	private final int position;
	final ImageCycleView.ImageCycleAdapter owner;

	CyclePageClickListener(ImageCycleView.ImageCycleAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		owner.imageCycleListener.onImageClick(position, v);
	}
}
