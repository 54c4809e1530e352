/*
 * Opens the topic list for the tapped topic from the more-topics adapter, passing its id, its name
 * and the fixed type "topic".
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Topic;
import com.selroza.wenwan.ui.utils.IntentUtils;

class TopicClickListener implements View.OnClickListener {
    final TopicMoreActivity.TopicMoreAdapter owner;
    private final Topic topic;

    TopicClickListener(TopicMoreActivity.TopicMoreAdapter owner, Topic topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        IntentUtils.startTopicListActivity(owner.activity, topic.getId(), topic.getTopicname(), "topic");
    }

}
