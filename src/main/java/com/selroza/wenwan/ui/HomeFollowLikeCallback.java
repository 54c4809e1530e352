/*
 * After a follow toggle, copies the new isFocus value onto every post in postList with the
 * matching postId, then refreshes the adapter.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class HomeFollowLikeCallback implements ContentActions.FollowCallback {

    final HomeFollowLikeClickListener listener;

    HomeFollowLikeCallback(HomeFollowLikeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCountChanged(int postId, int isFocus) {
        // All posts sharing the postId change together, so every row for that id shows the same
        // follow state.
        for (Post post : listener.adapter.fragment.postList) {
            if (post.getPostId() == postId) {
                post.setIsFocus(isFocus);
            }
        }
        if (listener.adapter.fragment.followAdapter != null) {
            listener.adapter.fragment.followAdapter.notifyDataSetChanged();
        }
    }

}
