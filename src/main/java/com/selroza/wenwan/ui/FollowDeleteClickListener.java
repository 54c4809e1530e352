/*
 * Click handler that opens the post's more-actions dialog in the follow fragment's activity,
 * passing a FollowDeleteCallback so a delete there also removes the post from the follow list.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentDialogs;

class FollowDeleteClickListener implements View.OnClickListener {

    private final Post topic;
    final HomeFollowFragment.FollowAdapter owner;

    FollowDeleteClickListener(HomeFollowFragment.FollowAdapter owner, Post topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        ContentDialogs.showContentMoreDialog(owner.fragment.activity,
                topic, new FollowDeleteCallback(this));
    }
}
