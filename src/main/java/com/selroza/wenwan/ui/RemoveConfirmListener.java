/*
 * Callback given to setFollow by RemoveClickListener2. When the follow count changes, it removes
 * the bound contact from FocusActivity's friends list and refreshes the adapter, ignoring the type
 * and followed values.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Friend;
import com.selroza.wenwan.ui.utils.ContentActions;

class RemoveConfirmListener implements ContentActions.FollowCallback {
	final RemoveClickListener2 clickListener;
	private final Friend contact;

	RemoveConfirmListener(RemoveClickListener2 clickListener, Friend contact) {
		this.clickListener = clickListener;
		this.contact = contact;
	}

	@Override
	public void onCountChanged(int type, int followed) {
		if (clickListener.adapter.activity.friends != null) {
			// remove(Object) matches via Friend.equals, removes only the first match and changes
			// nothing if the contact is already gone.
			clickListener.adapter.activity.friends.remove(contact);
			clickListener.adapter.notifyDataSetChanged();
		}
	}
}
