// Stand-in for the QQ SDK (com.tencent.connect.UserInfo), which no registry serves: the QQ profile of a signed-in
// token, from the user set with Tencent.setSignedInUser; any other token gets an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(IUiListener listener) {
        try {
            // Calls back at once; the SDK waits on a network request.
            JSONObject profile = Tencent.profileFor(mToken);
            if (profile == null) {
                listener.onError(new UiError(-1, "token not signed in"));
            } else {
                listener.onComplete(profile);
            }
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage()));
        }
    }
}
