package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.IntentUtils;

// 打开图片浏览
class ItemClickListener2 implements View.OnClickListener {

    final TopicListActivity.TopicListAdapter owner;
    private final int position;
    private final Post topic;

    ItemClickListener2(TopicListActivity.TopicListAdapter owner, Post topic, int position) {
        this.owner = owner;
        this.topic = topic;
        // position is the photo's index in the gallery, which holds this one photo.
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        IntentUtils.startGalleryActivity(owner.activity.context, topic.getRetBrief(), position);
    }

}
