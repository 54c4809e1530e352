// Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushManager), which no registry serves. Push is a remote
// service: registering makes a device token and reports it to the app's receiver (XGPushBaseReceiver in the manifest);
// nothing is ever pushed except what a run or test hands pushForTest while the app is registered.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {
    static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

    private static SharedPreferences state(Context context) {
        return context.getSharedPreferences("xg_push_stand_in", Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context) {
        // The token is random rather than issued by a server, and kept in preferences, so every
        // register reports the same one.
        String token = state(context).getString("token", UUID.randomUUID().toString().replace("-", ""));
        state(context).edit().putString("token", token).putBoolean("registered", true).commit();
        send(context, new Intent(ACTION_FEEDBACK).putExtra("operation", "register").putExtra("token", token));
    }

    public static void unregisterPush(Context context) {
        state(context).edit().putBoolean("registered", false).commit();
        send(context, new Intent(ACTION_FEEDBACK).putExtra("operation", "unregister"));
    }

    public static void onActivityStarted(Activity activity) {
    }

    public static void onActivityStoped(Activity activity) {
    }

    /** Test side: the push service delivers a text message to the app; false when the app is not registered. */
    public static boolean pushForTest(Context context, String title, String content, String customContent) {
        if (!state(context).getBoolean("registered", false)) {
            return false;
        }
        send(context, new Intent(ACTION_PUSH_MESSAGE).putExtra("title", title).putExtra("content", content)
                .putExtra("custom_content", customContent));
        return true;
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
