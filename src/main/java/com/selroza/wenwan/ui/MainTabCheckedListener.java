/*
 * On a tab change in the main radio group, it resets MainActivity's home-tab click count and shows
 * the checked tab.
 */
package com.selroza.wenwan.ui;

import android.widget.RadioGroup;

class MainTabCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final MainActivity activity;

	MainTabCheckedListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.homeTabClickCount = 0;
		activity.showTab(checkedId);
	}
}
