/*
 * Toggles the check on a tapped blacklist row, but only while the activity is in edit mode;
 * otherwise taps do nothing.
 */
package com.selroza.wenwan.ui;

import android.view.View;

/**
 * 黑名单列表项的点击监听器
 * 
 */
class ItemClickListener implements View.OnClickListener {

	ItemClickListener(MineBlacklistActivity.BlacklistAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.activity.isEditMode) {
			adapter.activity.toggleItemCheck(v);
		}
	}

	final MineBlacklistActivity.BlacklistAdapter	adapter;
}
