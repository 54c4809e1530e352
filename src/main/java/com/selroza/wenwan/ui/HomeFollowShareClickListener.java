/*
 * Opens the member home screen for the post's postId and nickname, the same call the avatar
 * listener makes.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.IntentUtils;

class HomeFollowShareClickListener implements View.OnClickListener {

    final HomeFollowFragment.FollowAdapter adapter;
    private final Post item;

    HomeFollowShareClickListener(HomeFollowFragment.FollowAdapter adapter, Post item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // For posts parsed by HomeFollowDataCallback, postId is the value read from the entry's
        // uid key.
        IntentUtils.startMemberHomeActivity(adapter.fragment.context, item.getPostId(), item.getNickname());
    }

}
