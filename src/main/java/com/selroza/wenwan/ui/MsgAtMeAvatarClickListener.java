/*
 * Avatar click listener for one row of the @-me message list; a click opens the sender's member
 * home page from the uid and nickname stored in that row's message.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Message2;
import com.selroza.wenwan.ui.utils.IntentUtils;

class MsgAtMeAvatarClickListener implements View.OnClickListener {

    final MsgAtMeActivity.MsgAtMeAdapter adapter;

    private final Message2 item;

    MsgAtMeAvatarClickListener(MsgAtMeActivity.MsgAtMeAdapter adapter, Message2 item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        IntentUtils.startMemberHomeActivity(adapter.activity, item.getUid(), item.getNickname()); // 查看他人首页
    }
}
