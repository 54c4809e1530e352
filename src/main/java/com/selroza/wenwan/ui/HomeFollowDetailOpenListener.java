/*
 * Opens DetailActivity for the tapped post with its cateId and no tag extra.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.Post;

class HomeFollowDetailOpenListener implements View.OnClickListener {

    final HomeFollowFragment.FollowAdapter adapter;
    private final Post item;

    HomeFollowDetailOpenListener(HomeFollowFragment.FollowAdapter adapter, Post item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(adapter.fragment.context, DetailActivity.class);
        // Sending no "tag" is what makes this differ from the comment listeners, which send
        // "comment" with the same id.
        i.putExtra("id", item.getCateId());
        adapter.fragment.startActivity(i);
    }

}
