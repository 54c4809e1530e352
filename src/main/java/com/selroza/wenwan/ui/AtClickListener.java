/*
 * Opens the at-me message screen from the message list after hiding the row's badge and clearing
 * the stored "atMsg" unread count. Users who are not logged in get the login box instead.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selroza.wenwan.ui.utils.LoginUtils;
import com.selroza.wenwan.ui.utils.PrefsCache.MsgNotifyCache;
import com.selroza.wenwan.ui.utils.UiUtils;

class AtClickListener implements View.OnClickListener {
    final MessageFragment.MessageAdapter holder;
    private final TextView badge;

    AtClickListener(MessageFragment.MessageAdapter messageAdapter, TextView textView) {
        this.holder = messageAdapter;
        this.badge = textView;
    }

    @Override
    public void onClick(View view) {
        // The badge is hidden before the login check, so it disappears even when the login box is
        // shown.
        UiUtils.hideView(this.badge);
        boolean isLogin = this.holder.fragment.mApp.getUserManager().isLogin();
        if (isLogin) {
            // The stored count is cleared only on the logged-in path, before the screen is
            // launched.
            MsgNotifyCache.clearUnreadCount(this.holder.fragment.activity, "atMsg");
            Intent intent = new Intent(this.holder.fragment.activity, MsgAtMeActivity.class);
            this.holder.fragment.startActivity(intent);
            return;
        }
        LoginUtils.showLoginBox(this.holder.fragment.activity);
    }
}
