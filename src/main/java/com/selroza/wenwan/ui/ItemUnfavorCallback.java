/*
 * Receives the more-actions dialog's outcome for a collect row. It removes the affected posts from
 * the activity's list by author id or by object, then redraws.
 */
package com.selroza.wenwan.ui;

import java.util.Iterator;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class ItemUnfavorCallback implements ContentActions.DeleteCallback {
    final ItemUnfavorClickListener listener;

    ItemUnfavorCallback(ItemUnfavorClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onIdResult(int id) {
        // Iterator removal avoids ConcurrentModificationException; because postId is the author's
        // uid here, all posts by that author leave the list.
        Iterator it = listener.holder.activity.items.iterator();
        while (it.hasNext()) {
            Post post = (Post) it.next();
            if (post.getPostId() == id) {
                it.remove();
            }
        }
        if (listener.holder.activity.adapter != null) {
            listener.holder.activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onContentResult(Post i) {
        if (listener.holder.activity.items != null) {
            // Removes by equals, so only the first matching post goes, and an absent post changes
            // nothing.
            listener.holder.activity.items.remove(i);
        }
        if (listener.holder.activity.adapter != null) {
            listener.holder.notifyDataSetChanged();
        }
    }
}
