/*
 * Row click listener for the comment list that opens the detail screen for the id held in the
 * message's exectype field.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;
import android.view.View;

import com.selroza.wenwan.model.Message2;
import com.selroza.wenwan.ui.utils.IntentUtils;

class MsgCommentUserClickListener implements View.OnClickListener {

    final MsgCommentActivity.MsgCommentAdapter adapter;

    private final Message2 item;

    MsgCommentUserClickListener(MsgCommentActivity.MsgCommentAdapter adapter, Message2 item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // A null or empty exectype falls back to id 0; a non-numeric one makes Integer.parseInt
        // throw NumberFormatException.
        if(!TextUtils.isEmpty(item.getExecType())) {
            IntentUtils.startDetailActivity(adapter.activity, Integer.parseInt(item.getExecType()));
        } else {
            IntentUtils.startDetailActivity(adapter.activity, 0);
        }
    }
}
