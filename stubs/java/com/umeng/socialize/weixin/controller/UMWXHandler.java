// Stand-in for Umeng social (com.umeng.socialize.weixin.controller): the WeChat share handler.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    public UMWXHandler(Context context, String appId, String appSecret) {
        super(0x5103);
    }

    public UMWXHandler setToCircle(boolean toCircle) {
        return this;
    }
}
