/*
 * Click handler for a post's body in the topic list; it opens the member home screen with the
 * post's postId and nickname, using the context held by the adapter's activity.
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.IntentUtils;

class TopicBodyClickListener implements View.OnClickListener {

        final TopicListActivity.TopicListAdapter holder;
        private final Post post;

        TopicBodyClickListener(TopicListActivity.TopicListAdapter holder, Post post) {

            this.holder = holder;
            this.post = post;
        }

        @Override
        public void onClick(View v) {
            IntentUtils.startMemberHomeActivity(holder.activity.context,post.getPostId(),post.getNickname());
        }
    }
