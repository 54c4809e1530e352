/*
 * Click handler that sends a follow request keyed by the post id with the post's current focus
 * flag, leaving HotLikeCallback to store the returned state on the matching hot-list posts.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class HotLikeClickListener implements View.OnClickListener {

    private final Post topic;
    final HomeHotFragment.HotListAdapter owner;

    HotLikeClickListener(HomeHotFragment.HotListAdapter owner, Post topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        ContentActions.UserRelationOps.setFollow(owner.fragment.hostActivity,
                topic.getPostId(),
                "",
                topic.getIsFocus(),
                new HotLikeCallback(this),
                true);
    }
}
