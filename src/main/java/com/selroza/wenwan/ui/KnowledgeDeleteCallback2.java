/*
 * Removes a post from HomeKnowledgeFragment's data list when the content dialog reports it, either
 * by id or as the Post object. It then redraws the adapter, but only if the fragment's list view
 * exists.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

import java.util.Iterator;

class KnowledgeDeleteCallback2 implements ContentActions.DeleteCallback {
	final KnowledgeDeleteClickListener parent;
	
	KnowledgeDeleteCallback2(KnowledgeDeleteClickListener listener) {
		this.parent = listener;
	}

	@Override
	public void onIdResult(int id) {
		Post target;
		// Iterator.remove lets rows be dropped during the loop without a
		// ConcurrentModificationException, and every post with a matching id is removed, not only
		// the first.
		for (Iterator<Post> iterator = parent.adapter.fragment.dataList.iterator(); iterator.hasNext();) {
			target = iterator.next();
			if (target.getPostId() == id) {
				iterator.remove();
			}
		}
		if (parent.adapter.fragment.listView != null) {
			parent.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onContentResult(Post content) {
		if (parent.adapter.fragment.dataList != null) {
			parent.adapter.fragment.dataList.remove(content);
		}
		
		if (parent.adapter.fragment.listView != null) {
			parent.adapter.notifyDataSetChanged();
		}
	}
}
