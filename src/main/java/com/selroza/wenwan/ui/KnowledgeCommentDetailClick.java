/*
 * Builds the same intent as the other knowledge comment clicks: DetailActivity with tag comment
 * and the post's cate id as id. The intent uses the host activity as context and is launched
 * through the fragment.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.Post;

class KnowledgeCommentDetailClick implements View.OnClickListener {

    final HomeKnowledgeFragment.KnowledgeAdapter adapter;
    private final Post post;

    KnowledgeCommentDetailClick(HomeKnowledgeFragment.KnowledgeAdapter adapter, Post post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.hostActivity, DetailActivity.class);
        intent.putExtra("tag", "comment");
        intent.putExtra("id", post.getCateId());
        adapter.fragment.startActivity(intent);
    }

}
