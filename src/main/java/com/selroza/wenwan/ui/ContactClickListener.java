/*
 * Opens ContactActivity from the message list for logged-in users and shows the login box to
 * everyone else. Unlike the other message rows, it has no badge to hide and no unread count to
 * clear.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.ui.utils.LoginUtils;

class ContactClickListener implements View.OnClickListener {
    final MessageFragment.MessageAdapter holder;

    ContactClickListener(MessageFragment.MessageAdapter messageAdapter) {
        this.holder = messageAdapter;
    }

    @Override
    public void onClick(View view) {
        boolean isLogin = this.holder.fragment.mApp.getUserManager().isLogin();
        if (isLogin) {
            Intent intent = new Intent(this.holder.fragment.activity, ContactActivity.class);
            this.holder.fragment.startActivity(intent);
            return;
        }
        LoginUtils.showLoginBox(this.holder.fragment.activity);
    }
}
