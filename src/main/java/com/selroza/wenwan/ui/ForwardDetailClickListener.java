/*
 * Opens DetailActivity for the item being forwarded, passing its id as the "id" extra and using
 * the activity's stored context.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

class ForwardDetailClickListener implements View.OnClickListener {
	final ForwardActivity activity;

	ForwardDetailClickListener(ForwardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context, DetailActivity.class);
		intent.putExtra("id", activity.forwardItem.getId());
		activity.startActivity(intent);
	}
}
