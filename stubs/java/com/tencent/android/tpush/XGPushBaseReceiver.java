// Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushBaseReceiver), which no registry serves: the app's
// receiver, declared in the manifest, gets the register results and text messages that XGPushManager sends.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final int SUCCESS = 0;

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (XGPushManager.ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("content"), intent.getStringExtra("custom_content")));
        } else if ("register".equals(intent.getStringExtra("operation"))) {
            // The error code is always SUCCESS here; the SDK reports failed registrations through
            // it.
            onRegisterResult(context, SUCCESS, new XGPushRegisterResult(intent.getStringExtra("token")));
        } else if ("unregister".equals(intent.getStringExtra("operation"))) {
            onUnregisterResult(context, SUCCESS);
        }
    }
}
