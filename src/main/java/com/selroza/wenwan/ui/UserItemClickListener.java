/*
 * Opens the member home screen for one user card in UserMoreActivity's list. It passes the card's
 * uid and nickname and uses the adapter's activity as the launching context.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.HomeData;
import com.selroza.wenwan.ui.utils.IntentUtils;

class UserItemClickListener implements View.OnClickListener {
	final UserMoreActivity.MemberAdapter adapter;
	private final HomeData.UserCard item;

	UserItemClickListener(UserMoreActivity.MemberAdapter adapter, HomeData.UserCard item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		IntentUtils.startMemberHomeActivity(this.adapter.activity,
				item.getUid(), item.getNickname());
	}
}
