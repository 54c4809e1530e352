/*
 * Opens the detail page of the item linked from the tapped post, using the link's item id and pid.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ShareUtils;
import com.selroza.wenwan.ui.utils.UiUtils;

class ShowErrorClickListener implements View.OnClickListener {

    private final Post topic;
    final TopicListActivity.TopicListAdapter owner;

    ShowErrorClickListener(TopicListActivity.TopicListAdapter owner, Post topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        try {
            // Any failure here, such as a context that is not an Activity or a post without an
            // item link, is caught and only logged.
            ShareUtils.openItemDetail((Activity) owner.activity.context, topic.getItemLink().getItemId(), topic.getItemLink().getPid());
        } catch (Exception e) {
            UiUtils.logDebug(e.getMessage());
        }
    }

}
