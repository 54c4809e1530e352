/*
 * Sends a follow change for the tapped post's id with its current isFocus value; a
 * VoteCountCallbackAlt writes the returned state back into the list.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ContentActions;

class VoteClickListenerAlt implements View.OnClickListener {

    final TopicListActivity.TopicListAdapter owner;
    private final Post topic;

    VoteClickListenerAlt(TopicListActivity.TopicListAdapter owner, Post topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        ContentActions.UserRelationOps.setFollow(owner.activity, topic.getPostId(), "",
                topic.getIsFocus(), new VoteCountCallbackAlt(this), true);
    }

}
