/*
 * Applies a delete result from the post dialog to the hot fragment's data list and redraws the
 * list, whether the result names the post by id or gives the post object.
 */
package com.selroza.wenwan.ui;

import java.util.Iterator;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class HotDeleteCallback implements ContentActions.DeleteCallback {

    final HotDeleteClickListener owner;

    HotDeleteCallback(HotDeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onIdResult(int id) {
        // Removing through the iterator drops every post with this id, duplicates included,
        // without a ConcurrentModificationException.
        Iterator<Post> _ir = owner.owner.fragment.dataList.iterator();
        while (_ir.hasNext()) {
            Post _item = _ir.next();
            if (_item.getPostId() == id) {
                _ir.remove();
            }
        }
        if (owner.owner.fragment.listAdapter != null) {
            owner.owner.notifyDataSetChanged();
        }
    }

    @Override
    public void onContentResult(Post entity) {
        if (owner.owner.fragment.dataList != null) {
            // Removes one element equal to entity, as decided by Post.equals.
            owner.owner.fragment.dataList.remove(entity);
        }
        if (owner.owner.fragment.listAdapter != null) {
            owner.owner.notifyDataSetChanged();
        }
    }
}
