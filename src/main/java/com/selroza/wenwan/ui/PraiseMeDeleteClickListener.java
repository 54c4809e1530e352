/*
 * Opens the more dialog for one praise message. The callback it passes holds this listener, so a
 * message reported by the dialog is removed through this listener's adapter and that adapter's
 * activity list.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Message2;
import com.selroza.wenwan.ui.utils.ContentDialogs;

//item more click
class PraiseMeDeleteClickListener implements View.OnClickListener {

    private final Message2 item;
    final MsgPraiseMeActivity.MsgPraiseMeAdapter adapter;

    PraiseMeDeleteClickListener(MsgPraiseMeActivity.MsgPraiseMeAdapter adapter, Message2 item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ContentDialogs.showMsgMoreDialog(adapter.activity, item, new PraiseMeDeleteCallback(PraiseMeDeleteClickListener.this));
    }

}
