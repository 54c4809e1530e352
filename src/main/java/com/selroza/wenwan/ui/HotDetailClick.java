/*
 * Opens DetailActivity for one hot-list post without the comment tag. The post's cate id is passed
 * as the id extra, and the activity is started through the fragment.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.Post;

class HotDetailClick implements View.OnClickListener {

    final HomeHotFragment.HotListAdapter adapter;
    private final Post post;

    HotDetailClick(HomeHotFragment.HotListAdapter adapter, Post post) {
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
