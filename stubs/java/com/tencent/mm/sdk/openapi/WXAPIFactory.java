// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), whose package no registry serves. WeChat
// is another app: it counts as installed only while a run or a test has set a signed-in WeChat user with
// setSignedInAuthCode; a sign-in request then answers the app's wxapi.WXEntryActivity with that code. Shares send nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    private static String sAuthCode;

    /** The authorization code WeChat hands back for its signed-in user; null means no WeChat on this device. */
    public static void setSignedInAuthCode(String code) {
        sAuthCode = code;
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                return sAuthCode != null;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (sAuthCode == null || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = 0;
                resp.code = sAuthCode;
                resp.state = ((SendAuth.Req) req).state;
                Bundle extras = new Bundle();
                resp.toBundle(extras);
                // The answer goes straight into the app's WXEntryActivity; the SDK's answer comes
                // from the WeChat app.
                Intent intent = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity")
                        .putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);
                return true;
            }
        };
    }
}
