/*
 * Follow and unfollow button handler for one row of the contact results list.
 */
package com.selroza.wenwan.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroza.wenwan.model.Friend;
import com.selroza.wenwan.ui.utils.ContentActions;

/**
 * 关注 / 取消关注
 */
class FollowClickListener2 implements View.OnClickListener {
    final ContactActivity.ResultAdapter viewHolder;
    private final Friend user;
    private final ImageView avatarView;
    private final TextView followTextView;

    FollowClickListener2(ContactActivity.ResultAdapter viewHolder, Friend user, ImageView avatarView,
                         TextView followTextView) {
        this.viewHolder = viewHolder;
        this.user = user;
        this.avatarView = avatarView;
        this.followTextView = followTextView;
    }

    @Override
    public void onClick(View v) {
        // Sends the row user's uid and current focus flag to ContentActions, with a
        // FollowResultCallback that shares this user and these two views. The row's own data and
        // views are therefore updated when the call reports back. The last argument is false here.
        ContentActions.UserRelationOps
                .setFollow(viewHolder.contactActivity, user.getUid(), "",
                                user.getFocus(),
                                new FollowResultCallback(this, user,
                                        avatarView, followTextView)
                                , false);
    }
}
