/*
 * Opens DetailActivity with the "comment" tag for the tapped post, using its cateId as the id
 * extra.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.Post;

class HomeFollowDetailClickListener implements View.OnClickListener {

    final HomeFollowFragment.FollowAdapter adapter;
    private final Post item;

    HomeFollowDetailClickListener(HomeFollowFragment.FollowAdapter adapter, Post item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(adapter.fragment.context, DetailActivity.class);
        i.putExtra("tag", "comment");
        // For posts parsed in HomeFollowDataCallback, cateId carries the entry's id key.
        i.putExtra("id", item.getCateId());
        adapter.fragment.startActivity(i);
    }

}
