/*
 * Click handler for one tab of the strip; each instance keeps its tab index and selects that page
 * on the pager.
 */
package com.selroza.wenwan.widget;

import android.view.View;

class StripTabClickListener implements View.OnClickListener {
	private final int position;
	final PagerSlidingTabStrip strip;

	StripTabClickListener(PagerSlidingTabStrip strip, int position) {
		this.strip = strip;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		strip.pager.setCurrentItem(position);
	}
}
