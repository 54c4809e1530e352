/*
 * Handles the publish screen's result message. Code 3 adds one to the cached user's post count,
 * sets two static AppState flags and closes the screen. Other codes do nothing.
 */
package com.selroza.wenwan.ui;

import android.os.Handler;
import android.os.Message;

import com.selroza.wenwan.AppState;

class PublishResultHandler extends Handler {
    final PublishActivity activity;

    PublishResultHandler(PublishActivity publishActivity) {
        activity = publishActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 3:
                if (activity.app.isLoggedIn() || activity.app.getUser_2() != null) {
                    activity.app.getUser_2().setPostCount(activity.app.getUser_2().getPostCount() + 1);
                }
                // These flags are static on AppState, so they stay set after this activity
                // finishes.
                AppState.needRefresh = true;
                AppState.featureTwo = true;
                activity.finish();
                break;
        }
    }
}
