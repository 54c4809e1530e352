package com.selroza.wenwan.ui;

import android.view.View;
import android.widget.AdapterView;

import com.selroza.wenwan.model.User;

/**
 * Maps a tapped row back to its entry in activity.contactList.
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final ContactActivity activity;

	ContactItemClickListener(ContactActivity contactActivity) {
		activity = contactActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the first and last rows are header and footer, not users
		if (position != 0 && position != activity.contactList.size() + 1) {
			// One header row shifts positions by one, so position 1 maps to users.get(0). With 10
			// users, position 11 is the footer.
			User user = activity.contactList.get(position - 1);
		}
	}
}
