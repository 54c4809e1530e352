/*
 * Applies a follow-state change from a list row to the feed. Every post in the activity's feed
 * whose id equals pid gets the new value.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.ui.utils.ContentActions;

class OnlyMeItemChangeListener implements ContentActions.FollowCallback {
    final OnlyMeFollowClickListener listener;

    OnlyMeItemChangeListener(OnlyMeFollowClickListener onlyMeFollowClickListener) {
        listener = onlyMeFollowClickListener;
    }

    @Override
    public void onCountChanged(int pid, int is_praise) {
        int i = 0;
        // The loop walks the whole feed instead of stopping at the first match, so every matching
        // post is updated before the list is redrawn once.
        while (i < listener.adapter.activity.feeds.size()) {
            if (listener.adapter.activity.feeds.get(i).getPostId() == pid) {
                listener.adapter.activity.feeds.get(i).setIsFocus(is_praise);
            }
            i++;
        }
        if (listener.adapter.activity.adapter != null) {
            listener.adapter.activity.adapter.notifyDataSetChanged();
        }
    }
}
