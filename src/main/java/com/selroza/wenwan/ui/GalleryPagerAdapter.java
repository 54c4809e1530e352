/*
 * Supplies GalleryActivity's pager with one PhotoFragment per entry in photoList, so the page
 * count follows the list size.
 */
package com.selroza.wenwan.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

class GalleryPagerAdapter extends FragmentStatePagerAdapter {
	final GalleryActivity activity;

	GalleryPagerAdapter(GalleryActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentStatePagerAdapter can destroy and rebuild off-screen pages, so each call builds
		// a fresh fragment from that photo's URL.
		return PhotoFragment.newInstance(activity.photoList.get(position).getUrl());
	}

	@Override
	public int getCount() {
		return activity.photoList.size();
	}
}
