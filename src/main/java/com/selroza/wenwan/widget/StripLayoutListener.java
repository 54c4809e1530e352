/*
 * Runs once after the strip's first layout, syncing its selected position from the pager and
 * scrolling to that tab.
 */
package com.selroza.wenwan.widget;

import android.view.ViewTreeObserver;

class StripLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final PagerSlidingTabStrip strip;
    
	StripLayoutListener(PagerSlidingTabStrip strip) {
		this.strip = strip;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		// Removed first so later layout passes don't scroll the strip again.
		strip.getViewTreeObserver().removeGlobalOnLayoutListener(this);

		strip.currentPosition = strip.pager.getCurrentItem();
		strip.scrollToChild(strip.currentPosition, 0);
	}
}
