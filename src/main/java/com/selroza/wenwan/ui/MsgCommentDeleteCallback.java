/*
 * Receives the message returned by the more-options dialog and takes it out of the comment
 * activity's list, then has the adapter redraw the rows.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Message2;
import com.selroza.wenwan.ui.utils.ContentActions;

class MsgCommentDeleteCallback implements ContentActions.MessageCallback {

    final MsgCommentDeleteClickListener listener;

    MsgCommentDeleteCallback(MsgCommentDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMessage(Message2 message) {
        // Skips when the list was never loaded or no message came back; remove drops only the
        // first equal element and leaves the list unchanged if none matches.
        if(listener.adapter.activity.messages != null && message != null) {
            listener.adapter.activity.messages.remove(message);
            listener.adapter.notifyDataSetChanged();
        }
    }
}
