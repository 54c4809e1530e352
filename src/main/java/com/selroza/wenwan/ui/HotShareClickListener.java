/*
 * Click handler that shows the share dialog for one hot-list post, using the hot fragment's host
 * activity as context.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentDialogs;

class HotShareClickListener implements View.OnClickListener {

    private final Post topic;
    final HomeHotFragment.HotListAdapter owner;

    HotShareClickListener(HomeHotFragment.HotListAdapter owner, Post topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        ContentDialogs.showShareDialog(owner.fragment.hostActivity, topic);
    }
}
