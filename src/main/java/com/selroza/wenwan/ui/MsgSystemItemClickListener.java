/*
 * Opens a detail screen for a tapped system message, passing the message's exectype as the int
 * argument.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;
import android.view.View;

import com.selroza.wenwan.model.Message2;
import com.selroza.wenwan.ui.utils.IntentUtils;

//item click
class MsgSystemItemClickListener implements View.OnClickListener {

    private final Message2 item;
    final MsgSystemActivity.MsgSystemAdapter adapter;

    MsgSystemItemClickListener(MsgSystemActivity.MsgSystemAdapter adapter, Message2 item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // A null or empty exectype falls back to 0; any other value must be a decimal integer
        // string, since Integer.parseInt throws on anything else.
        if (!TextUtils.isEmpty(item.getExecType())) {
            IntentUtils.startDetailActivity(adapter.activity, Integer.parseInt(item.getExecType()));
        } else {
            IntentUtils.startDetailActivity(adapter.activity, 0);
        }
    }
}
