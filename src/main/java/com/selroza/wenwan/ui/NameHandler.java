/*
 * Handles MineEditNameActivity's messages. Codes 0 through 4 and 6 go to updateDialogState, and
 * code 1 also schedules code 7 for 2000 ms later. Code 7 returns userName under "username" with
 * result -1 (the value of RESULT_OK) and finishes the activity.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class NameHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1 || msg.what == 4 || msg.what == 3
                || msg.what == 2 || msg.what == 6
                || msg.what == 0) {
            activity.updateDialogState(msg.what);
        }
        switch (msg.what) {
            case 1:
                activity.handler.sendEmptyMessageDelayed(7, 2000L);
                break;

            case 7:
                Intent intent = new Intent();
                intent.putExtra("username", activity.userName);
                activity.setResult(-1, intent);
                activity.finish();
                break;

            default:
                break;
        }
    }

    final MineEditNameActivity activity;

    NameHandler(MineEditNameActivity activity) {
        super();
        this.activity = activity;
    }
}
