/*
 * Toggles following of one recommended user. On click it sends the user's uid and current focus to
 * ContentActions.UserRelationOps.setFollow. FollowStateUpdater then redraws the icon and label and
 * stores the new focus once the call reports back.
 */
package com.selroza.wenwan.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroza.wenwan.model.Friend;
import com.selroza.wenwan.ui.utils.ContentActions;

class RecommendFollowClickListener implements View.OnClickListener {
    final RecommendFollowsActivity.RecommendAdapter adapter;
    private final Friend user;
    private final ImageView avatarView;
    private final TextView nameView;

    RecommendFollowClickListener(RecommendFollowsActivity.RecommendAdapter adapter, Friend user, ImageView avatarView, TextView nameView) {
        this.adapter = adapter;
        this.user = user;
        this.avatarView = avatarView;
        this.nameView = nameView;
    }

    @Override
    public void onClick(View v) {
        int currFocus = user.getFocus();
        // nameView is passed as the status view, so its text and color are what FollowStateUpdater
        // switches.
        ContentActions.UserRelationOps.setFollow(adapter.activity, user.getUid(), "", currFocus, new FollowStateUpdater(this, avatarView, nameView, user), false);
    }
}
