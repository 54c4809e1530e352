/*
 * Opens the member home screen for the user on a praise message, passing the item's uid and
 * nickname to IntentUtils.startMemberHomeActivity from the adapter's activity.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Message2;
import com.selroza.wenwan.ui.utils.IntentUtils;

//item user click
class PraiseMeUserClickListener implements View.OnClickListener {

    private final Message2 item;
    final MsgPraiseMeActivity.MsgPraiseMeAdapter adapter;

    PraiseMeUserClickListener(MsgPraiseMeActivity.MsgPraiseMeAdapter adapter, Message2 item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        IntentUtils.startMemberHomeActivity(adapter.activity, item.getUid(), item.getNickname());
    }
}
