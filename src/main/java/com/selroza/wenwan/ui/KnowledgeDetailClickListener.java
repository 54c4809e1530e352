/*
 * Click listener on a knowledge row that opens DetailActivity. It passes the row post's category
 * id as the "id" extra and starts the activity through the fragment rather than through the
 * activity.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.Post;

class KnowledgeDetailClickListener implements View.OnClickListener {
	private final Post item;
	final HomeKnowledgeFragment.KnowledgeAdapter adapter;
	
	KnowledgeDetailClickListener(HomeKnowledgeFragment.KnowledgeAdapter adapter, Post item) {
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.fragment.activity, DetailActivity.class);
		intent.putExtra("id", item.getCateId());
		adapter.fragment.startActivity(intent);
	}
}
