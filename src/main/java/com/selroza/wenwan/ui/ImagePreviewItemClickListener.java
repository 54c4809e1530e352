/*
 * When an item in the publish screen's image list is tapped, this listener rebuilds the activity's
 * topics list from the pending upload items. It then opens the gallery at the tapped position.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selroza.wenwan.model.Link;

import java.io.Serializable;
import java.util.Iterator;

class ImagePreviewItemClickListener implements AdapterView.OnItemClickListener {
    final PublishActivity activity;

    ImagePreviewItemClickListener(PublishActivity publishActivity) {
        activity = publishActivity;

    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // Topics are cleared first so that repeated taps do not append the same images again.
        activity.topics.clear();
        Iterator iterator = activity.uploadItems.iterator();
        do {
            if (!iterator.hasNext())
                break;
            PublishActivity.UploadItem item = (PublishActivity.UploadItem) iterator.next();
            Link photoModel = new Link();
            photoModel.setUrl((new StringBuilder()).append("file://").append(item.getPath()).toString());
            activity.topics.add(photoModel);
        } while (true);
        // The gallery opens only when at least one upload item exists. The tapped position is
        // passed as its starting index.
        if (activity.topics != null && activity.topics.size() > 0) {
            Intent intent = new Intent(activity, GalleryActivity.class);
            intent.putExtra("photoList", (Serializable) activity.topics);
            intent.putExtra("current", i);
            activity.startActivity(intent);
        }
    }
}
