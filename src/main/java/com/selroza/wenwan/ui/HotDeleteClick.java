/*
 * Opens the more-actions dialog for one hot-list post in the host activity. It hands the dialog a
 * HotDeleteCallback2, which removes the post from the list when the dialog reports a result.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentDialogs;

class HotDeleteClick implements View.OnClickListener {

    final HomeHotFragment.HotListAdapter adapter;
    private final Post post;

    HotDeleteClick(HomeHotFragment.HotListAdapter adapter, Post post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        ContentDialogs.showContentMoreDialog(adapter.fragment.hostActivity, post,
                new HotDeleteCallback2(this));
    }
}
