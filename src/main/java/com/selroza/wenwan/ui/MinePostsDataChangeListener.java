/*
 * Redraws the posts list after a content action by reaching the activity through the like-toggle
 * listener and its adapter; nothing happens while the activity has no postsAdapter yet.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

/**
 * 我的帖子 列表数据改变 回调
 *
 * @see MinePostsAdapterHolder
 */
class MinePostsDataChangeListener implements ContentActions.ContentCallback {

    final PostLikeToggleListener owner;

    MinePostsDataChangeListener(PostLikeToggleListener owner) {
        this.owner = owner;
    }

    @Override
    public void onContent(Post post) {
        if(owner.adapter.activity.postsAdapter != null) {
            owner.adapter.activity.postsAdapter.notifyDataSetChanged();
        }
    }
}
