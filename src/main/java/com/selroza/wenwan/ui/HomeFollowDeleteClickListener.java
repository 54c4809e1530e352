/*
 * Opens the content menu dialog for the tapped post and hands it a HomeFollowDeleteCallback, so
 * removals update the follow list.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentDialogs;

class HomeFollowDeleteClickListener implements View.OnClickListener {

    final HomeFollowFragment.FollowAdapter adapter;
    private final Post item;

    HomeFollowDeleteClickListener(HomeFollowFragment.FollowAdapter adapter, Post item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The callback reaches postList through this listener's adapter and that adapter's
        // fragment.
        ContentDialogs.showContentMoreDialog(adapter.fragment.context, item, new HomeFollowDeleteCallback(this));
    }

}
