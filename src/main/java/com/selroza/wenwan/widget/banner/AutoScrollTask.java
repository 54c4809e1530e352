/*
 * Advances the banner one page and wraps around: with 3 images, index 2 goes to 3, then resets to
 * 0. Does nothing while images is null.
 */
package com.selroza.wenwan.widget.banner;

class AutoScrollTask implements Runnable {
	final ImageCycleView view;

	AutoScrollTask(ImageCycleView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.images != null) {
		    view.currentIndex = ++ view.currentIndex;
            if(view.currentIndex == view.images.length) {
            	view.currentIndex = 0;
            }

			view.viewPager.setCurrentItem(view.currentIndex);
		}
	}
}
