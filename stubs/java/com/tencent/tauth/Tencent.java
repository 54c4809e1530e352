// Stand-in for the QQ SDK (com.tencent.tauth.Tencent), which no registry serves. QQ sign-in is a remote service: a
// login reports that the user cancelled, unless a run or a test has set the signed-in QQ user with setSignedInUser.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final String EXPIRES_IN = "7776000";
    private static String sOpenId;
    private static String sAccessToken;
    private static String sNickname;
    private static String sFigureUrl;

    private final QQToken mToken = new QQToken();

    /** The QQ user a login hands over; a null openId signs out. */
    public static void setSignedInUser(String openId, String accessToken, String nickname, String figureUrl) {
        sOpenId = openId;
        sAccessToken = accessToken;
        sNickname = nickname;
        sFigureUrl = figureUrl;
    }

    /** The profile of the signed-in user when the token is theirs, else null. */
    public static JSONObject profileFor(QQToken token) throws JSONException {
        if (sOpenId == null || !sOpenId.equals(token.getOpenId()) || !sAccessToken.equals(token.getAccessToken())) {
            return null;
        }
        return new JSONObject().put("ret", 0).put("nickname", sNickname).put("gender", "").put("figureurl_qq_2", sFigureUrl);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        // The listener is called before login returns; the SDK answers later, after QQ's sign-in
        // screen.
        if (sOpenId == null) {
            listener.onCancel();
            return 0;
        }
        try {
            listener.onComplete(new JSONObject().put("ret", 0).put("openid", sOpenId)
                    .put("access_token", sAccessToken).put("expires_in", EXPIRES_IN));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage()));
        }
        return 0;
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        // expiresIn is ignored here; the SDK keeps it to tell when the session expires.
        mToken.setAccessToken(accessToken);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public String getOpenId() {
        return mToken.getOpenId();
    }

    public String getAccessToken() {
        return mToken.getAccessToken();
    }
}
