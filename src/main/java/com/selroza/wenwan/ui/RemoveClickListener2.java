/*
 * Click handler for one row of FocusActivity's list. It asks ContentActions to change the follow
 * state of the row's contact, passing a RemoveConfirmListener that drops the row once the callback
 * reports a change.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Friend;
import com.selroza.wenwan.ui.utils.ContentActions;

class RemoveClickListener2 implements View.OnClickListener {
	private final Friend contact;
	final FocusActivity.FocusListAdapter adapter;

	RemoveClickListener2(FocusActivity.FocusListAdapter adapter, Friend contact) {
		this.adapter = adapter;
		this.contact = contact;
	}

	@Override
	public void onClick(View view) {
		// The same Friend is handed to the callback so it can remove that exact entry afterwards.
		ContentActions.UserRelationOps.setFollow(adapter.activity, contact.getUid(), "", 1, new RemoveConfirmListener(this, contact), false);
	}
}
