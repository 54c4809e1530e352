/*
 * First step of QQ login: it takes the authorization result, copies openid, access_token and
 * expires_in into the activity's Tencent instance, then requests the QQ profile with the
 * activity's tencentListener. When the token is missing or a field can't be read, it shows a
 * warning and posts 999 after 2000 ms, which StartLoginHandler uses to hide the warning again.
 */
package com.selroza.wenwan.ui;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.selroza.wenwan.ui.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

class QqLoginListener implements IUiListener {
        final StartLoginActivity activity;

        QqLoginListener(StartLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onComplete(Object response) {
            JSONObject obj = (JSONObject) response;
            // A null response, or one without access_token, counts as failed authorization; the
            // return skips the profile request.
            if (null == obj || !obj.has("access_token")) {
                activity.warnView.setText("QQ授权失败");
                UiUtils.showView(activity.warnView);
                activity.handler.sendEmptyMessageDelayed(999, 2000);
                return;
            }
            try {
                String openID = obj.getString("openid");
                String accessToken = obj.getString("access_token");
                String expires = obj.getString("expires_in");
                // The openid and token are set on the Tencent instance before UserInfo is built,
                // because UserInfo takes its QQToken from that instance.
                activity.tencent.setOpenId(openID);
                activity.tencent.setAccessToken(accessToken, expires);
                UserInfo info = new UserInfo(activity, activity.tencent.getQQToken());
                info.getUserInfo(activity.tencentListener);
            } catch (JSONException e) {
                e.printStackTrace();
                activity.warnView.setText("QQ授权失败");
                UiUtils.showView(activity.warnView);
                activity.handler.sendEmptyMessageDelayed(999, 2000);
            }
        }

        @Override
        public void onError(UiError msg) {

        }

        @Override
        public void onCancel() {

        }
    }
