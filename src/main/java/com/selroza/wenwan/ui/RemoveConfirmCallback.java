/*
 * When the praise action reports back for a grid cell, this callback redraws the activity's feed
 * if its adapter exists. The returned post is ignored.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class RemoveConfirmCallback implements ContentActions.ContentCallback {
    final OnlyMeGridZanClickListener listener;

    RemoveConfirmCallback(OnlyMeGridZanClickListener onlyMeGridZanClickListener) {
        listener = onlyMeGridZanClickListener;
    }

    @Override
    public void onContent(Post content) {
        if (listener.adapter.activity.adapter != null) {
            listener.adapter.activity.adapter.notifyDataSetChanged();
        }
    }
}
