/*
 * Opens DetailActivity for the gallery post with the "tag" extra set to "comment" as well as the
 * "id" extra, which is what separates it from GalleryItemClickListener's plain open.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.Post;

class GalleryReplyListener implements View.OnClickListener {
    final MemberHomeActivity.ArticleAdapter adapter;
    private final Post item;

    GalleryReplyListener(MemberHomeActivity.ArticleAdapter articleAdapter, Post item) {
        this.adapter = articleAdapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.activity.getApplicationContext(), DetailActivity.class);
        intent.putExtra("tag", "comment");
        // The id comes from getId, as in the item-click listener, so both open the same post.
        intent.putExtra("id", this.item.getId());
        this.adapter.activity.startActivity(intent);
    }
}
