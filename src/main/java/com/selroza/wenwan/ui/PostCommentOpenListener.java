package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

/**
 * Opens DetailActivity with the tag "comment" and no post id.
 */
class PostCommentOpenListener implements View.OnClickListener {
    final MinePostsActivity.MinePostsAdapter adapter;

    PostCommentOpenListener(MinePostsActivity.MinePostsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent detailIntent = new Intent(adapter.activity.getApplicationContext(), DetailActivity.class);
        detailIntent.putExtra("tag", "comment");
        adapter.activity.startActivity(detailIntent);
    }
}
