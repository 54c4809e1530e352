/*
 * Content callback that redraws the follow list through its adapter when a post result arrives;
 * the returned post is not read, and a null adapter is skipped.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class FollowAdapterNotifier implements ContentActions.ContentCallback {

    final HomeFollowFavoriteClickListener parent;

    FollowAdapterNotifier(HomeFollowFavoriteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onContent(Post entity) {
        if (parent.adapter.fragment.followAdapter != null) {
            parent.adapter.fragment.followAdapter.notifyDataSetChanged();
        }
    }
}
