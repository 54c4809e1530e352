// Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushManager), which no registry serves. Push is a remote
// service: the stand-in registers nothing and so nothing is ever pushed to the app.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {
    public static void registerPush(Context context) {
    }

    public static void unregisterPush(Context context) {
    }

    public static void onActivityStarted(Activity activity) {
    }

    public static void onActivityStoped(Activity activity) {
    }
}
