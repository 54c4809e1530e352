/*
 * Opens the tapped fan's member home page, passing the fan's uid and nickname with the adapter's
 * activity as the starting context.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Friend;
import com.selroza.wenwan.ui.utils.IntentUtils;

class FansItemClickListener implements View.OnClickListener {
	private final Friend fan;
	final FansActivity.FanAdapter owner;

	FansItemClickListener(FansActivity.FanAdapter fanAdapter, Friend fan) {
		this.owner = fanAdapter;
		this.fan = fan;
	}

	@Override
	public void onClick(View v) {
		IntentUtils.startMemberHomeActivity(owner.activity, fan.getUid(), fan.getNickname());
	}
}
