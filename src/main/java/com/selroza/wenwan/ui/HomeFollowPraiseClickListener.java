/*
 * Requests a follow change for the tapped post's postId, passing an empty string and the post's
 * current isFocus, then updates the list through HomeFollowPraiseCallback.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class HomeFollowPraiseClickListener implements View.OnClickListener {

    final HomeFollowFragment.FollowAdapter adapter;
    private final Post item;

    HomeFollowPraiseClickListener(HomeFollowFragment.FollowAdapter adapter, Post item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ContentActions.UserRelationOps.setFollow(adapter.fragment.context, item.getPostId(), "", item.getIsFocus(), new HomeFollowPraiseCallback(this), true);
    }

}
