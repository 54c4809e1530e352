/*
 * Sends a praise request for the tapped post, and when it reports back, HomeFollowFavCallback
 * refreshes the follow list.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class HomeFollowFavClickListener implements View.OnClickListener {

    final HomeFollowFragment.FollowAdapter adapter;
    private final Post item;

    HomeFollowFavClickListener(HomeFollowFragment.FollowAdapter adapter, Post item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ContentActions.ContentOps.praise(adapter.fragment.context, item, new HomeFollowFavCallback(this), true);
    }

}
