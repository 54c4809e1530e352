/*
 * Second step of QQ login: it receives the QQ profile, takes the nickname and the figureurl_qq_2
 * picture URL, and passes them to postQqLogin. The openid and access token sent with them are the
 * ones stored on the activity's Tencent instance.
 */
package com.selroza.wenwan.ui;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QqUserInfoListener implements IUiListener {
        final StartLoginActivity activity;

        QqUserInfoListener(StartLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onComplete(Object response) {

            if(response!=null){
                JSONObject jsonResponse = null;
                try {
                    jsonResponse = (JSONObject) response;
                    jsonResponse.getInt("ret");
                    System.out.println("json="+jsonResponse);
                    // A missing nickname or picture falls back to an empty string rather than
                    // failing.
                    String screenName = jsonResponse.optString("nickname", "");
                    jsonResponse.optString("gender", "");
                    String figureUrl = jsonResponse.optString("figureurl_qq_2", "");

                    // The openid and token here are the values QqLoginListener set on the Tencent
                    // instance before requesting the profile.
                    activity.postQqLogin(activity.tencent.getOpenId(), activity.tencent.getAccessToken(), screenName, figureUrl, "");

                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onError(UiError msg) {

        }

        @Override
        public void onCancel() {

        }
    }
