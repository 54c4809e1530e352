/*
 * Finishes MineEditSexActivity when it receives code 3, returning the activity's sex value as the
 * "sex" extra with result -1 (RESULT_OK); it ignores all other codes.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class SexHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            default:
                break;

            // SexRequestCallback posts code 3 to the activity's handler 2000 ms after a successful
            // save.
            case 3:
                Intent intent = new Intent();
                intent.putExtra("sex", activity.sex);
                activity.setResult(-1, intent);
                activity.finish();
                break;
        }
    }

    final MineEditSexActivity activity;

    SexHandler(MineEditSexActivity activity) {
        super();
        this.activity = activity;
    }
}
