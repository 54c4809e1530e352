/*
 * Click listener for one row of FocusActivity's list: it opens the member home screen for the
 * bound contact, using the adapter's activity as context and the contact's uid and nickname.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Friend;
import com.selroza.wenwan.ui.utils.IntentUtils;

class ChatClickListener implements View.OnClickListener {
	private final Friend contact;
	final FocusActivity.FocusListAdapter adapter;

	ChatClickListener(FocusActivity.FocusListAdapter adapter, Friend contact) {
		this.adapter = adapter;
		this.contact = contact;
	}

	@Override
	public void onClick(View view) {
		IntentUtils.startMemberHomeActivity(adapter.activity, contact.getUid(), contact.getNickname());
	}
}
