/*
 * Reloads the activity's contacts and then tells its contact adapter to redraw, so the list shows
 * the reloaded data.
 */
package com.selroza.wenwan.ui;

class AtContactRefreshTask implements Runnable {
    final AtContactActivity activity;

    AtContactRefreshTask(AtContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadContacts();
        activity.contactAdapter.notifyDataSetChanged();
    }
}
