/*
 * Receives the outcome of the member more-actions dialog. An id result closes MemberHomeActivity,
 * and a content result removes that post from articles and redraws the list.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class OwnerRemoveCallback implements ContentActions.DeleteCallback {
    final MoreClickListener listener;

    OwnerRemoveCallback(MoreClickListener moreClickListener) {
        this.listener = moreClickListener;
    }

    @Override
    public void onIdResult(int id) {
        // The id is not read, so any id result finishes the activity.
        this.listener.adapter.activity.finish();
    }

    @Override
    public void onContentResult(Post post) {
        if (this.listener.adapter.activity.articles != null) {
            this.listener.adapter.activity.articles.remove(post);
        }
        // The guard tests the activity's adapter field, while the refresh goes to the adapter this
        // listener was built with.
        if (this.listener.adapter.activity.adapter != null) {
            this.listener.adapter.notifyDataSetChanged();
        }
    }
}
