/*
 * Click listener for a knowledge row that opens the content dialog for its post. It passes a
 * KnowledgeDeleteCallback2, which removes the post from the fragment's list when the dialog
 * reports a result.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentDialogs;

class KnowledgeDeleteClickListener implements View.OnClickListener {
	private final Post item;
	final HomeKnowledgeFragment.KnowledgeAdapter adapter;
	
	KnowledgeDeleteClickListener(HomeKnowledgeFragment.KnowledgeAdapter adapter, Post item) {
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		ContentDialogs.showContentMoreDialog(adapter.fragment.activity, item, new KnowledgeDeleteCallback2(this));
	}
}
