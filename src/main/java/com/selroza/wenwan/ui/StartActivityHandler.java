/*
 * Moves the start screen on when a message arrives: 0 opens the login screen and 1 opens the main
 * screen. In both cases the start activity finishes, so Back does not return to it. Any other code
 * does nothing.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class StartActivityHandler extends Handler {
    final StartActivity activity;

    StartActivityHandler(StartActivity activity) {
        this.activity = activity;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 0:
                Intent intent1 = new Intent(activity, StartLoginActivity.class);
                activity.startActivity(intent1);
                activity.finish();
                break;
            case 1:
                Intent intent2 = new Intent(activity, MainActivity.class);
                activity.startActivity(intent2);
                activity.finish();
                break;
        }

    }
}
