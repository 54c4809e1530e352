/*
 * Click handler that shows the share dialog for one follow-list post, using the follow fragment's
 * activity as the dialog's context.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentDialogs;

class FollowShareClickListener implements View.OnClickListener {

    private final Post topic;
    final HomeFollowFragment.FollowAdapter owner;

    FollowShareClickListener(HomeFollowFragment.FollowAdapter owner, Post topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        ContentDialogs.showShareDialog(owner.fragment.activity, topic);
    }
}
