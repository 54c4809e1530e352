/*
 * Takes the outcome of a follow toggle, sets the returned state on the matching collected posts,
 * and redraws the list if an adapter exists.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class ItemFollowToggleCallback implements ContentActions.FollowCallback {
    final ItemFollowToggleClickListener listener;

    ItemFollowToggleCallback(ItemFollowToggleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCountChanged(int id, int state) {
        // postId carries the author's uid here, so each post by the same author takes the state,
        // which keeps the follow buttons on every row consistent.
        for (Post post : listener.holder.activity.items) {
            if (post.getPostId() == id)
                post.setIsFocus(state);
        }
        if (listener.holder.activity.adapter != null) {
            listener.holder.activity.adapter.notifyDataSetChanged();
        }
    }
}
