/*
 * Retry action of the topic list's loading container; it shows the loading state and requests
 * topics again with the page and isLoadMore values the activity currently holds.
 */
package com.selroza.wenwan.ui;

import com.selroza.wenwan.widget.LoadableContainer;

class TopicListRetryListener implements LoadableContainer.OnRetryListener{

        final TopicListActivity activity;

        TopicListRetryListener(TopicListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick() {
            activity.loadableContainer.showLoading();
            activity.loadTopics();
        }
    }
