/*
 * Opens the share dialog for the tapped post, using the adapter's activity as host; all sharing
 * work happens inside ContentDialogs.showShareDialog.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentDialogs;

// 定义分享的点击处理事件
class ShareClickListenerAlt implements View.OnClickListener {

    final TopicListActivity.TopicListAdapter owner;
    private final Post topic;

    ShareClickListenerAlt(TopicListActivity.TopicListAdapter owner, Post topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        ContentDialogs.showShareDialog(owner.activity, topic);
    }

}
