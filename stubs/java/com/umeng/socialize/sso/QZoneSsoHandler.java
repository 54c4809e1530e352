// Stand-in for Umeng social (com.umeng.socialize.sso): the QZone share handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(0x5102);
    }
}
