/*
 * Handles the login activity's messages once a login step reports back. Message 1000 is sent by
 * LoginRequestCallback after loginUser is set; it hides the info and warning views, saves the
 * user, caches the push setting, sets the app state flags, registers or unregisters push, and
 * opens the main screen. Message 999 is posted 2000 ms after a QQ authorization warning and only
 * hides the two views.
 */
package com.selroza.wenwan.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.selroza.wenwan.AppState;
import com.selroza.wenwan.ui.utils.PrefsCache;
import com.selroza.wenwan.ui.utils.UiUtils;

class StartLoginHandler extends Handler {

        final StartLoginActivity activity;

        StartLoginHandler(StartLoginActivity activity) {
            this.activity = activity;
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 1000:
                    UiUtils.hideView(activity.infoView);
                    UiUtils.hideView(activity.warnView);
                    // The main screen opens even when loginUser is null; only the save, cache,
                    // flag and push steps need a user.
                    if(activity.loginUser!=null){
                        activity.app.getUserDao().saveUser(activity.loginUser);


                        /**
                         * 缓存消息推送开关信息
                         */
                        PrefsCache.SettingCache.setMessagePush(activity.getApplicationContext(),activity.loginUser.getCfgPushmsg()==1);

                        AppState.loggedIn =true;
                        AppState.sessionReady = true;

                        /**
                         * 根据用户的推送设置注册或注销消息推送
                         */
                        if(activity.loginUser.getCfgPushmsg()==1){
                            // When cfgPushmsg is 1, push is registered and the push service is
                            // started. Any other value unregisters push, which matches the setting
                            // cached above.
                            XGPushManager.registerPush(activity);
                            Intent serviceIntent = new Intent(activity, XGPushService.class);
                            activity.startService(serviceIntent);
                        }else {
                            XGPushManager.unregisterPush(activity);
                        }

                    }
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                    // Finishing removes the login screen, so Back from the main screen does not
                    // return to it.
                    activity.finish();
                    break;
                case 999:
                    UiUtils.hideView(activity.infoView);
                    UiUtils.hideView(activity.warnView);
                    break;
            }

        }
    }
