/*
 * Keeps GalleryActivity's currentIndex and title in step with the page the ViewPager selects.
 */
package com.selroza.wenwan.ui;

import androidx.viewpager.widget.ViewPager;

class GalleryPageListener implements ViewPager.OnPageChangeListener {
	final GalleryActivity activity;

	GalleryPageListener(GalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		activity.currentIndex = arg0;
		// Positions are zero-based, so selecting index 2 with 5 photos shows "3/5".
		activity.titleView.setText((arg0 + 1) + "/" + activity.photoList.size());
	}
}
