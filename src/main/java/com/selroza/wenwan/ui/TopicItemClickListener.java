/*
 * Click handler for a hot topic in the square screen's adapter; it opens the topic list with the
 * topic's id, its topicname and the source tag "topic". It makes the same call as a channel item,
 * which passes "cate".
 */
package com.selroza.wenwan.ui;

import android.view.View;

import com.selroza.wenwan.model.HomeData;
import com.selroza.wenwan.model.Topic;
import com.selroza.wenwan.ui.utils.IntentUtils;

class TopicItemClickListener implements View.OnClickListener {

            final SquareFragment.HotTopicAdapter holder;
            private final Topic item;

            TopicItemClickListener(SquareFragment.HotTopicAdapter holder, Topic item) {
                this.holder= holder;
                this.item = item;
            }

            @Override
            public void onClick(View v) {
                IntentUtils.startTopicListActivity(holder.fragment.context,item.getId(),item.getTopicname(),"topic");
            }
        }
