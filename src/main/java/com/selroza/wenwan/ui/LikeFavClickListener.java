/*
 * Click handler for a likes row that calls ContentActions.UserRelationOps.setFollow for the
 * friend's uid, passing a fixed 0 where the post listeners pass a post's current isFocus, with a
 * LikeFavCallback to update the row.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Friend;
import com.selroza.wenwan.ui.utils.ContentActions;

class LikeFavClickListener implements View.OnClickListener {
    private final Friend friend;

    final MineLikesActivity.MineLikesAdapter adapter;

    LikeFavClickListener(MineLikesActivity.MineLikesAdapter adapter, Friend friend) {
        this.adapter = adapter;
        this.friend = friend;
    }

    @Override
    public void onClick(View v) {
        ContentActions.UserRelationOps.setFollow(adapter.activity, friend.getUid(), "", 0, new LikeFavCallback(this,
                friend), false);
    }
}
