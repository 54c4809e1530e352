/*
 * Keeps the collect adapter and the row's post from construction, and on each click builds the
 * detail intent from the post's id and starts it through the adapter's activity.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.Post;

/**
 * Opens DetailActivity for the post, tagged "comment".
 */
class CollectDetailClickListener implements View.OnClickListener {
	final MineCollectActivity.CollectAdapter holder;
	private final Post post;

	CollectDetailClickListener(MineCollectActivity.CollectAdapter holder, Post post) {
		this.holder = holder;
		this.post = post;
	}

	@Override
	public void onClick(View v) {
		// The application context only supplies the package for the intent; the start itself goes
		// through the activity, so the detail screen opens on the activity's task.
		Intent intent = new Intent(holder.activity.getApplicationContext(), DetailActivity.class);
		intent.putExtra("id", post.getId());
		intent.putExtra("tag", "comment");
		holder.activity.startActivity(intent);
	}
}
