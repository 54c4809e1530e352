/*
 * Opens DetailActivity on its comment tag for one knowledge post, passing the post's cate id as id
 * and starting the activity through the fragment.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.Post;

class KnowledgeReplyClick implements View.OnClickListener {

    final HomeKnowledgeFragment.KnowledgeAdapter adapter;
    private final Post post;

    KnowledgeReplyClick(HomeKnowledgeFragment.KnowledgeAdapter adapter, Post post) {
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
