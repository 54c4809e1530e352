/*
 * Updates the topic list screen from the codes TopicListRequestCallback posts: 0 and 1 show the
 * error state, and 3 shows the content and refreshes the adapter.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

class TopicListHandler extends Handler {

        final TopicListActivity activity;

        TopicListHandler(TopicListActivity activity) {
            this.activity = activity;
        }


        @Override
        public void handleMessage(Message msg) {
            // Both spinners are stopped before the switch for every message, so neither a pull nor
            // a scroll load keeps spinning after a reply.
            if (activity.refreshListView != null) {
                activity.refreshListView.onLoadMoreComplete();
                activity.refreshListView.onRefreshComplete();
            }
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    activity.loadableContainer.showError();
                    break;
                case 1:
                    activity.loadableContainer.showError();
                    break;
                case 3:
                    activity.loadableContainer.showContent();
                    // The adapter may not exist yet when the first page arrives, so the refresh is
                    // skipped in that case.
                    if(activity.adapter!=null){
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
