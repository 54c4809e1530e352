/*
 * Opens DetailActivity on its comment tag for one hot-list post. The intent uses the host activity
 * as context and is launched through the fragment.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.Post;

class HotCommentClick implements View.OnClickListener {

    final HomeHotFragment.HotListAdapter adapter;
    private final Post post;

    HotCommentClick(HomeHotFragment.HotListAdapter adapter, Post post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.hostActivity, DetailActivity.class);
        intent.putExtra("tag", "comment");
        // The id extra carries the post's cate id, not its post id.
        intent.putExtra("id", post.getCateId());
        adapter.fragment.startActivity(intent);
    }
}
