/*
 * Click listener on a knowledge row that opens MemberHomeActivity through IntentUtils, passing the
 * row post's id and the post's nickname.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.IntentUtils;

class KnowledgeShareClickListener implements View.OnClickListener {
	private final Post item;
	final HomeKnowledgeFragment.KnowledgeAdapter adapter;
	
	KnowledgeShareClickListener(HomeKnowledgeFragment.KnowledgeAdapter adapter,
			Post item) {
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		IntentUtils.startMemberHomeActivity(adapter.fragment.activity, item.getPostId(), item.getNickname());
	}
}
