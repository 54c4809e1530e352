package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

/**
 * Opens DetailActivity with the tag "comment". No post id is passed with the intent.
 */
class PostCommentClickListener implements View.OnClickListener {
    final MinePostsActivity.MinePostsAdapter adapter;

    PostCommentClickListener(MinePostsActivity.MinePostsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Intent detailIntent = new Intent(adapter.activity.getApplicationContext(), DetailActivity.class);
        detailIntent.putExtra("tag", "comment");
        adapter.activity.startActivity(detailIntent);
    }
}
