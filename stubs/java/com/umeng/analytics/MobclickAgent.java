// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which no registry serves. Analytics is a remote
// service; the stand-in records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
