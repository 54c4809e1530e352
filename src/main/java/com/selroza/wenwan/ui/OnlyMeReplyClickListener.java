/*
 * Opens the detail screen for a list row's post in comment mode.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.Post;

class OnlyMeReplyClickListener implements View.OnClickListener {
    final OnlyMeActivity.FeedAdapter adapter;
    private final Post post;

    OnlyMeReplyClickListener(OnlyMeActivity.FeedAdapter feedAdapter, Post p) {
        adapter = feedAdapter;
        post = p;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity.getApplicationContext(),
                DetailActivity.class);
        // DetailActivity receives the mode under the key tag and the post's getId() value under
        // the key id. If either key is renamed, the receiving side must change too.
        intent.putExtra("tag", "comment");
        intent.putExtra("id", post.getId());
        adapter.activity.startActivity(intent);
    }
}
