/*
 * Receives the Weibo user profile and passes the uid, access token, screen name and avatar URL to
 * postSinaLogin. Any status other than 200 shows the status code in a toast instead.
 */
package com.selroza.wenwan.ui;

import android.widget.Toast;

import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

class WeiboUserInfoListener  implements SocializeListeners.UMDataListener {
        final StartLoginActivity activity;

        WeiboUserInfoListener(StartLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(int status, Map<String, Object> info) {
            if(status == 200 && info != null){
                // All four values are read without checks, so the map is expected to hold every
                // one of these keys when the status is 200.
                String token = info.get("access_token").toString();
                String uid = info.get("uid").toString();
                String screenName = info.get("screen_name").toString();
                String figureUrl = info.get("profile_image_url").toString();

                activity.postSinaLogin(uid, token, screenName, figureUrl, "");

            }else{
                // A 200 status with a null map also ends here, and the toast then shows 200.
                Toast.makeText(activity, "错误："+ status, Toast.LENGTH_SHORT).show();
            }
        }
    }
