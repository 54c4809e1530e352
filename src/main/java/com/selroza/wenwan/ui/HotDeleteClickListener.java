/*
 * Click handler that opens the post's more-actions dialog in the hot fragment's activity, passing
 * a HotDeleteCallback so a delete there also removes the post from the hot list.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentDialogs;

class HotDeleteClickListener implements View.OnClickListener {

    private final Post topic;
    final HomeHotFragment.HotListAdapter owner;

    HotDeleteClickListener(HomeHotFragment.HotListAdapter owner, Post topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        ContentDialogs.showContentMoreDialog(owner.fragment.hostActivity,
                topic, new HotDeleteCallback(this));
    }
}
