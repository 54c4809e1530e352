/*
 * Redraws one recommended user's follow button once the follow call made by
 * RecommendFollowClickListener reports back. It also records the new focus value on that Friend,
 * so the next click sends it as the current state.
 */
package com.selroza.wenwan.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.selroza.wenwan.R;
import com.selroza.wenwan.model.Friend;
import com.selroza.wenwan.ui.utils.ContentActions;

class FollowStateUpdater implements ContentActions.FollowCallback {
    final RecommendFollowClickListener clickListener;
    private final ImageView avatarView;
    private final TextView statusView;
    private final Friend user;

    FollowStateUpdater(RecommendFollowClickListener clickListener, ImageView avatarView, TextView statusView, Friend user) {
        this.clickListener = clickListener;
        this.avatarView = avatarView;
        this.statusView = statusView;
        this.user = user;
    }

    @Override
    public void onCountChanged(int count, int focus) {
        // Only focus 0 shows the add-follow icon, text and green color. Any other value, such as
        // 1, shows the followed look in grey.
        if (focus == 0) {
            avatarView.setImageResource(R.drawable.ic_fans_add);
            statusView.setText(R.string.add_follow);
            // Colors are read through the adapter's activity, since this callback holds no context
            // of its own.
            statusView.setTextColor(clickListener.adapter.activity.getResources().getColor(R.color.color_9dcc64));
        } else {
            avatarView.setImageResource(R.drawable.ic_followed);
            statusView.setText(R.string.followed);
            statusView.setTextColor(clickListener.adapter.activity.getResources().getColor(R.color.color_AAAAAA));
        }
        user.setFocus(focus);
    }
}
