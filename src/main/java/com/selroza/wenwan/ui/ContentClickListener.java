/*
 * Opens the gallery when a chat image message is tapped; the tapped view's tag must hold its
 * ChatRecord.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.ChatRecord;
import com.selroza.wenwan.model.Link;

import java.util.ArrayList;

class ContentClickListener implements View.OnClickListener {

	ContentClickListener(MessagePageActivity.MessageListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		ChatRecord record = (ChatRecord) v.getTag();
		switch (record.getType()) {
		case 2:
			Intent galleryIntent = new Intent(adapter.activity.context, GalleryActivity.class);
			ArrayList<Link> images = new ArrayList<Link>();
			int currentPosition = 0;
			// Each type-2 message in the activity's list becomes a Link, in order, and the tapped
			// message's index is kept. For messages text, image A, text, image B, tapping B gives
			// two images and current 1. Other types do nothing.
			for (ChatRecord msg : adapter.activity.messages) {
				if (msg.getType() == 2) {
					Link image = new Link();
					image.setUrl(msg.getContent());
					images.add(image);
					if (msg.equals(record)) {
						currentPosition = images.size() - 1;
					}
				}
			}
			Link selected = new Link();
			selected.setUrl(record.getContent());
			galleryIntent.putExtra("photoList", images);
			galleryIntent.putExtra("current", currentPosition);
			adapter.activity.startActivity(galleryIntent);
			break;
		}
	}

	final MessagePageActivity.MessageListAdapter	adapter;
}
