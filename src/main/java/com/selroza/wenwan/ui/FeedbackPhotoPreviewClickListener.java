/*
 * Opens the gallery showing only the tapped message's image. The activity's shared photoList is
 * rebuilt with a single link, and the gallery starts at index 0.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;

import com.selroza.wenwan.model.ChatMessage;
import com.selroza.wenwan.model.Link;

import java.io.Serializable;

class FeedbackPhotoPreviewClickListener implements View.OnClickListener {
	final FeedbackActivity.PhotoHolder owner;
	private final ChatMessage message;

	FeedbackPhotoPreviewClickListener(FeedbackActivity.PhotoHolder photoHolder, ChatMessage chatMessage) {
		owner = photoHolder;
		message = chatMessage;
	}

	@Override
	public void onClick(View v) {
		// Clearing first means only this image is shown, whatever an earlier tap left in the list.
		owner.activity.photoList.clear();
		Link link = new Link();
		if (message.getImgUrl().startsWith("http") || message.getImgUrl().startsWith("HTTP")) {
			link.setUrl(message.getImgUrl());
		} else {
			link.setUrl("file://" + message.getImgUrl());
		}
		owner.activity.photoList.add(link);
		if (owner.activity.photoList != null && owner.activity.photoList.size() > 0) {
			Intent intent = new Intent(owner.activity, GalleryActivity.class);
			intent.putExtra("photoList", (Serializable) owner.activity.photoList);
			intent.putExtra("current", 0);
			owner.activity.startActivity(intent);
		}
	}
}
