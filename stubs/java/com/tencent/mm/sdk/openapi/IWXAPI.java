// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI), whose package no registry serves: the app's line to WeChat.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(BaseReq req);
}
