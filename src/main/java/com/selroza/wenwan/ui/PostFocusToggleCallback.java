/*
 * Applies a follow change to the posts list: every loaded post whose postId, set to the author's
 * uid by MinePostsLoadCallback, equals objectId takes the new isFocus value, so all rows by that
 * author change together before the adapter redraws.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class PostFocusToggleCallback implements ContentActions.FollowCallback {
    final PostFocusToggleListener clickListener;

    PostFocusToggleCallback(PostFocusToggleListener clickListener) {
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
