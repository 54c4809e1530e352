/*
 * When the praise action reports back for a list row, this callback redraws the activity's feed if
 * its adapter exists. The returned post is ignored.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class RemoveResultCallback implements ContentActions.ContentCallback {
    final OnlyMeZanClickListener listener;

    RemoveResultCallback(OnlyMeZanClickListener onlyMeZanClickListener) {
        listener = onlyMeZanClickListener;
    }

    @Override
    public void onContent(Post content) {
        if (listener.adapter.activity.adapter != null) {
            listener.adapter.activity.adapter.notifyDataSetChanged();
        }
    }
}
