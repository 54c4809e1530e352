// Stand-in for the QQ SDK (com.tencent.connect.auth.QQToken): the openid and access token of a QQ sign-in.
package com.tencent.connect.auth;

public class QQToken {
    private String mOpenId;
    private String mAccessToken;

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }
}
