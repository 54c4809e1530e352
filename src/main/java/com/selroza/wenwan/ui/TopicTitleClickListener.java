/*
 * Click handler for a post's title in the topic list; it opens the member home screen for the
 * post's postId and nickname, the same screen the body click opens.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.IntentUtils;

class TopicTitleClickListener implements View.OnClickListener {

        final TopicListActivity.TopicListAdapter holder;
        private final Post post;

        TopicTitleClickListener(TopicListActivity.TopicListAdapter holder, Post post) {

            this.holder = holder;
            this.post = post;
        }

        @Override
        public void onClick(View v) {
            IntentUtils.startMemberHomeActivity(holder.activity.context,post.getPostId(),post.getNickname());
        }
    }
