/*
 * Opens the member home screen for a tapped avatar, passing the post's postId and nickname to
 * IntentUtils.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.IntentUtils;

class HomeFollowAvatarClickListener implements View.OnClickListener {

    final HomeFollowFragment.FollowAdapter adapter;
    private final Post item;

    HomeFollowAvatarClickListener(HomeFollowFragment.FollowAdapter adapter, Post item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // For posts parsed by HomeFollowDataCallback, postId is the value read from each entry's
        // uid key.
        IntentUtils.startMemberHomeActivity(adapter.fragment.context, item.getPostId(), item.getNickname());
    }

}
