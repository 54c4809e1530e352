/*
 * Applies a delete result from the post dialog to the follow fragment's post list and redraws the
 * list, whether the result names the post by id or gives the post object.
 */
package com.selroza.wenwan.ui;

import java.util.Iterator;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class FollowDeleteCallback implements ContentActions.DeleteCallback {

    final FollowDeleteClickListener owner;

    FollowDeleteCallback(FollowDeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onIdResult(int id) {
        // Removing through the iterator avoids a ConcurrentModificationException and drops every
        // post with this id, duplicates included.
        Iterator<Post> _ir = owner.owner.fragment.postList.iterator();
        while (_ir.hasNext()) {
            Post _item = _ir.next();
            if (_item.getPostId() == id) {
                _ir.remove();
            }
        }
        if (owner.owner.fragment.followAdapter != null) {
            owner.owner.notifyDataSetChanged();
        }
    }

    @Override
    public void onContentResult(Post entity) {
        if (owner.owner.fragment.postList != null) {
            // Removes one element equal to entity, as decided by Post.equals.
            owner.owner.fragment.postList.remove(entity);
        }
        if (owner.owner.fragment.followAdapter != null) {
            owner.owner.notifyDataSetChanged();
        }
    }
}
