/*
 * Refreshes the follow list after a praise request reports its content change; the Post argument
 * is not read here.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class HomeFollowFavCallback implements ContentActions.ContentCallback {

    final HomeFollowFavClickListener listener;

    HomeFollowFavCallback(HomeFollowFavClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onContent(Post post) {
        // Skipped while the fragment holds no adapter.
        if (listener.adapter.fragment.followAdapter != null) {
            listener.adapter.fragment.followAdapter.notifyDataSetChanged();
        }
    }

}
