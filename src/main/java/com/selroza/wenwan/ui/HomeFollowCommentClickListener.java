/*
 * Opens DetailActivity for the tapped post with the "comment" tag, keyed by the post's cateId.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.Post;

class HomeFollowCommentClickListener implements View.OnClickListener {

    final HomeFollowFragment.FollowAdapter adapter;
    private final Post item;

    HomeFollowCommentClickListener(HomeFollowFragment.FollowAdapter adapter, Post item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(adapter.fragment.context, DetailActivity.class);
        i.putExtra("tag", "comment");
        // For posts parsed by HomeFollowDataCallback, cateId holds the entry's id key, which is
        // also copied into the post's id.
        i.putExtra("id", item.getCateId());
        adapter.fragment.startActivity(i);
    }

}
