/*
 * Opens DetailActivity for one knowledge post with no tag extra. Only the post's cate id is passed
 * as id, and the activity is started through the fragment.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.Post;

class KnowledgeDetailClick implements View.OnClickListener {

    final HomeKnowledgeFragment.KnowledgeAdapter adapter;
    private final Post post;

    KnowledgeDetailClick(HomeKnowledgeFragment.KnowledgeAdapter adapter, Post post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.hostActivity, DetailActivity.class);
        intent.putExtra("id", post.getCateId());
        adapter.fragment.startActivity(intent);
    }

}
