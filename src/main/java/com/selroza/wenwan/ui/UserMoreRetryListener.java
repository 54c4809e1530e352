/*
 * Retry action for UserMoreActivity's container: it switches to the loading view, then reloads
 * members with the current page and isLoading values.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.LoadableContainer;

class UserMoreRetryListener implements LoadableContainer.OnRetryListener {
	final UserMoreActivity activity;

	UserMoreRetryListener(UserMoreActivity userMoreActivity) {
		activity = userMoreActivity;
	}

	@Override
	public void onClick() {
		activity.loadableContainer.showLoading();
		activity.loadMembers();
	}
}
