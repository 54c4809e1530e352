/*
 * Removes a deleted post from the owning activity's feed after the more-options dialog on a grid
 * cell reports a delete, then redraws the grid. The dialog reports either a post id, which is
 * matched against each post's id, or the post object itself.
 */
package com.selroza.wenwan.ui;

import java.util.Iterator;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class DeleteResultCallback implements ContentActions.DeleteCallback {
    final OnlyMeGridMoreClickListener listener;

    DeleteResultCallback(OnlyMeGridMoreClickListener onlyMeGridMoreClickListener) {
        listener = onlyMeGridMoreClickListener;
    }

    @Override
    public void onIdResult(int dpid) {
        // An explicit iterator is used so that remove() can drop matches during the walk. Every
        // post whose id matches is removed, not only the first one.
        Iterator iterator = listener.adapter.activity.feeds.iterator();
        while (iterator.hasNext()) {
            Post p = (Post) iterator.next();
            if (p.getPostId() == dpid)
                iterator.remove();
        }
        if (listener.adapter.activity.adapter != null) {
            listener.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onContentResult(Post content) {
        // When the feed list is null, the post is not removed, but the adapter may still be
        // notified below.
        if (listener.adapter.activity.feeds != null) {
            listener.adapter.activity.feeds.remove(content);
        }
        if (listener.adapter.activity.adapter != null) {
            listener.adapter.notifyDataSetChanged();
        }
    }
}
