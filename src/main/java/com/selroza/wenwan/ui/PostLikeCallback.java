/*
 * Content callback for a praise action that ignores the returned post and only redraws the posts
 * adapter when it exists, so the rows re-read whatever state their Post objects now hold.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class PostLikeCallback implements ContentActions.ContentCallback {
    final PostLikeClickListener clickListener;

    PostLikeCallback(PostLikeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onContent(Post content) {
        if (clickListener.adapter.activity.postsAdapter != null) {
            clickListener.adapter.activity.postsAdapter.notifyDataSetChanged();
        }
    }
}
