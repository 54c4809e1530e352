// Stand-in for Umeng social (com.umeng.socialize.sso): a platform's sign-in/share handler. The stand-in opens no
// platform screen, so no activity result ever comes back to it and it keeps nothing of what it is given.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
    private final int mRequestCode;

    protected UMSsoHandler(int requestCode) {
        mRequestCode = requestCode;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    public void setTargetUrl(String targetUrl) {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
