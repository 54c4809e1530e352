package com.selroza.wenwan.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * A state pager adapter destroys off-screen fragments and rebuilds each one from its photo URL.
 */
class GalleryPagerAdapter extends FragmentStatePagerAdapter {
	final GalleryActivity activity;

	GalleryPagerAdapter(GalleryActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return PhotoFragment.newInstance(activity.photoList.get(position).getUrl());
	}

	@Override
	public int getCount() {
		return activity.photoList.size();
	}
}
