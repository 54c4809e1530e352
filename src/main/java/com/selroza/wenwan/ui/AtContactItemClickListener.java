/*
 * Returns the tapped contact's nickname to the calling screen as the "at_name" extra with
 * RESULT_OK, then closes the contact picker.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selroza.wenwan.model.User;

class AtContactItemClickListener implements AdapterView.OnItemClickListener {

    final AtContactActivity activity;

    AtContactItemClickListener(AtContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and contacts.size() + 1 are skipped, and position p maps to contacts[p - 1];
        // with 3 contacts, taps at 1 to 3 pick indices 0 to 2.
        if (position != 0 && position != activity.contacts.size() + 1) {
            User user = activity.contacts.get(position - 1);
            Intent data = new Intent();
            data.putExtra("at_name", user.getNickname());
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

}
