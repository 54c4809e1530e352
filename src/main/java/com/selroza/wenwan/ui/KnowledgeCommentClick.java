/*
 * Opens DetailActivity on its comment tag for one knowledge-list post. The post's cate id is
 * passed as the id extra, the host activity is the intent context, and the fragment starts the
 * activity.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.Post;

class KnowledgeCommentClick implements View.OnClickListener {

    final HomeKnowledgeFragment.KnowledgeAdapter adapter;
    private final Post post;

    KnowledgeCommentClick(HomeKnowledgeFragment.KnowledgeAdapter adapter, Post post) {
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
