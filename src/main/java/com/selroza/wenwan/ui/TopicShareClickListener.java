/*
 * Click handler that opens the detail screen for the goods linked to a post, passing the item id
 * and pid from the post's ItemLink.
 */
package com.selroza.wenwan.ui;

import android.app.Activity;
import android.view.View;

import com.selroza.wenwan.model.Post;
import com.selroza.wenwan.ui.utils.ShareUtils;
import com.selroza.wenwan.ui.utils.UiUtils;

class TopicShareClickListener implements View.OnClickListener{

            final TopicListActivity.TopicListAdapter holder;
            private final Post post;

            TopicShareClickListener(TopicListActivity.TopicListAdapter holder, Post post) {

                this.holder = holder;
                this.post = post;
            }

            @Override
            public void onClick(View v) {
                try {
                    // The adapter's context is cast to Activity. Any exception thrown here,
                    // including a failed cast, is logged at debug level, so the click does nothing
                    // visible instead of crashing.
                    ShareUtils.openItemDetail((Activity) holder.activity.context, post.getItemLink().getItemId(), post.getItemLink().getPid());
                } catch (Exception e) {
                    UiUtils.logDebug(e.getMessage());
                }
            }
        }
