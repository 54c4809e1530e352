/*
 * Applies the load results that KnowledgeResponseCallback posts to the knowledge fragment. For
 * every message it first ends both pull indicators. It then shows the empty, error or content view
 * according to the code.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

class KnowledgeHandler extends Handler {
    final HomeKnowledgeFragment fragment;

    KnowledgeHandler(HomeKnowledgeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Both indicators are ended on every message, because a load started by either pull
        // direction reports back here.
        if (fragment.pullRefreshListView != null) {
            fragment.pullRefreshListView.onPullUpRefreshComplete();
            fragment.pullRefreshListView.onPullDownRefreshComplete();
        }
        switch (message.what) {
            case 1: // '\001'
                fragment.loadableContainer.showEmpty();//no data
                break;

            case 0: // '\0'
                fragment.loadableContainer.showError();//error
                break;

            case 3: // '\003'
                fragment.loadableContainer.showContent();//finish loaded
                // On an early load the adapter may not exist yet; the content view is shown
                // anyway.
                if (fragment.listAdapter != null) {
                    fragment.listAdapter.notifyDataSetChanged();
                    break;
                }
                break;
        }
    }

}
