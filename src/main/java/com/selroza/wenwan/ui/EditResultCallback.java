/*
 * Applies a follow-state change from a grid cell to the feed. Every post in the activity's feed
 * whose id equals pid gets the new value through setIsFocus.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.ui.utils.ContentActions;

class EditResultCallback implements ContentActions.FollowCallback {
    final OnlyMeGridFollowClickListener listener;

    EditResultCallback(OnlyMeGridFollowClickListener onlyMeGridFollowClickListener) {
        listener = onlyMeGridFollowClickListener;
    }

    @Override
    public void onCountChanged(int pid, int is_praise) {
        int i = 0;
        while (i < listener.adapter.activity.feeds.size()) {
            if (listener.adapter.activity.feeds.get(i).getPostId() == pid) {
                listener.adapter.activity.feeds.get(i).setIsFocus(is_praise);
            }
            i++;
        }
        // The list is redrawn only if the activity's adapter exists.
        if (listener.adapter.activity.adapter != null) {
            listener.adapter.activity.adapter.notifyDataSetChanged();
        }
    }
}
