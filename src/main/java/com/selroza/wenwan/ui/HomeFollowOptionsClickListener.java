/*
 * Shows the share dialog for the tapped post; no callback is passed, so the list is not refreshed
 * afterward.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentDialogs;

class HomeFollowOptionsClickListener implements View.OnClickListener {

    final HomeFollowFragment.FollowAdapter adapter;
    private final Post item;

    HomeFollowOptionsClickListener(HomeFollowFragment.FollowAdapter adapter, Post item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ContentDialogs.showShareDialog(adapter.fragment.context, item);
    }

}
