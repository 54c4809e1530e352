/*
 * Receives the message chosen in the more dialog, removes the first entry equal to it from the
 * praise list, and then refreshes the adapter. A null message or a missing list changes nothing.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Message2;
import com.selroza.wenwan.ui.utils.ContentActions;

class PraiseMeDeleteCallback implements ContentActions.MessageCallback {

    final PraiseMeDeleteClickListener owner;

    PraiseMeDeleteCallback(PraiseMeDeleteClickListener owner) {

        this.owner = owner;
    }

    @Override
    public void onMessage(Message2 message) {
        if (owner.adapter.activity.messages != null && message != null) {
            owner.adapter.activity.messages.remove(message);
            owner.adapter.notifyDataSetChanged();
        }
    }
}
