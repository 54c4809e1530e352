/*
 * Row click listener that opens the message more-options dialog for its message; the dialog
 * reports to a MsgAtMeDeleteCallback, which reaches the list through this listener's
 * package-visible adapter field.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Message2;
import com.selroza.wenwan.ui.utils.ContentDialogs;

class MsgAtMeDeleteClickListener implements View.OnClickListener {

    final MsgAtMeActivity.MsgAtMeAdapter adapter;

    private final Message2 item;

    MsgAtMeDeleteClickListener(MsgAtMeActivity.MsgAtMeAdapter adapter, Message2 item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ContentDialogs.showMsgMoreDialog(adapter.activity, item, new MsgAtMeDeleteCallback(MsgAtMeDeleteClickListener.this));
    }
}
