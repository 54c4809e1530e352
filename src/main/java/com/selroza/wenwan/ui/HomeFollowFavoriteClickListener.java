/*
 * Sends a praise request for the tapped post, handing ContentActions a FollowAdapterNotifier built
 * from this listener rather than HomeFollowFavCallback.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class HomeFollowFavoriteClickListener implements View.OnClickListener {

    final HomeFollowFragment.FollowAdapter adapter;
    private final Post item;

    HomeFollowFavoriteClickListener(HomeFollowFragment.FollowAdapter adapter, Post item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ContentActions.ContentOps.praise(adapter.fragment.context, item, new FollowAdapterNotifier(this), true);
    }

}
