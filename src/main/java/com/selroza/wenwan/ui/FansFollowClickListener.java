/*
 * Handles a tap on a fan row's follow button by sending a follow change for that fan through
 * ContentActions, with a FansFollowCallback that restyles the same icon and label when the result
 * arrives.
 */
package com.selroza.wenwan.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroza.wenwan.model.Friend;
import com.selroza.wenwan.ui.utils.ContentActions;

class FansFollowClickListener implements View.OnClickListener {
	private final Friend fan;
	private final ImageView icon;
	final FansActivity.FanAdapter owner;
	private final TextView label;

	FansFollowClickListener(FansActivity.FanAdapter fanAdapter, Friend fan,		ImageView icon, TextView type) {
		this.owner = fanAdapter;
		this.fan = fan;
		this.icon = icon;
		this.label = type;
	}

	@Override
	public void onClick(View v) {
		// A fan whose type is exactly "followEach" gets action 1, and any other type gets action
		// 0.
		int action = fan.getFType().equals("followEach") ? 1 : 0;
		ContentActions.UserRelationOps.setFollow(owner.activity, fan.getUid(), "", action, new FansFollowCallback(this, icon, label), false);
		return;
	}
}
