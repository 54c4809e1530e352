/*
 * Opens the more-actions dialog for the tapped post and hands it a RemoveCallback, which takes the
 * post out of the list once the dialog reports a result.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentDialogs;

// 定义操作的点击处理事件
class RemoveClickListener implements View.OnClickListener {


    final TopicListActivity.TopicListAdapter owner;
    private final Post topic;

    RemoveClickListener(TopicListActivity.TopicListAdapter owner, Post topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        ContentDialogs.showContentMoreDialog(owner.activity, topic, new RemoveCallback(this));
    }
}
