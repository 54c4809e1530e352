/*
 * Opens DetailActivity for the tapped gallery post by passing the post's getId value as the "id"
 * extra.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.Post;

class GalleryItemClickListener implements View.OnClickListener {
    final MemberHomeActivity.ArticleAdapter adapter;
    private final Post item;

    GalleryItemClickListener(MemberHomeActivity.ArticleAdapter articleAdapter, Post item) {
        this.adapter = articleAdapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The intent is built from the application context but started from the activity itself.
        Intent intent = new Intent(this.adapter.activity.getApplicationContext(), DetailActivity.class);
        // The key is getId, not the getPostId value that the follow listeners send.
        intent.putExtra("id", this.item.getId());
        this.adapter.activity.startActivity(intent);
    }
}
