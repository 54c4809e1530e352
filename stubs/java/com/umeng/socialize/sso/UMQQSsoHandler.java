// Stand-in for Umeng social (com.umeng.socialize.sso): the QQ share handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(0x5101);
    }

    public void setTitle(String title) {
    }
}
