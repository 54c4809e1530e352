/*
 * Applies a follow change to the posts list: each loaded post whose postId, which
 * MinePostsLoadCallback fills with the author's uid, equals objectId gets the new isFocus value,
 * so all rows by one author change together, then the adapter redraws if present.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class PostFocusCallback implements ContentActions.FollowCallback {
    final PostFocusClickListener clickListener;

    PostFocusCallback(PostFocusClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCountChanged(int objectId, int isFollow) {
        for (Post post1 : clickListener.adapter.activity.postList) {
            if (post1.getPostId() == objectId) {
                post1.setIsFocus(isFollow);
            }
        }
        if (clickListener.adapter.activity.postsAdapter != null) {
            clickListener.adapter.activity.postsAdapter.notifyDataSetChanged();
        }
    }
}
