/*
 * Handles delete results directly against MemberHomeActivity. An id result closes the activity,
 * and a content result removes the post from articles when that list exists, then redraws the
 * adapter when it exists.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class ShareCallback implements ContentActions.DeleteCallback {
    final MemberHomeActivity activity;

    ShareCallback(MemberHomeActivity memberHomeActivity) {
        this.activity = memberHomeActivity;
    }

    @Override
    public void onIdResult(int id) {
        // The id is not read, so any id result finishes the activity.
        this.activity.finish();
    }

    @Override
    public void onContentResult(Post post) {
        if (this.activity.articles != null) {
            this.activity.articles.remove(post);
        }
        if (this.activity.adapter != null) {
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}
