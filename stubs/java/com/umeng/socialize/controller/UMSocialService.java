// Stand-in for Umeng social (com.umeng.socialize.controller.UMSocialService), which no registry serves. Sharing and
// third-party sign-in are remote services: a share always reports that nothing was shared, and a sign-in reports that
// the user cancelled, unless a run or a test has set the platform's signed-in user with setSignedInUser.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
    /** The status a profile request and a share report when they did not happen. */
    public static final int STATUS_NOT_DONE = -1;
    private static final int STATUS_OK = 200;

    private static final Map<SHARE_MEDIA, Map<String, Object>> sSignedInUsers = new EnumMap<SHARE_MEDIA, Map<String, Object>>(SHARE_MEDIA.class);

    /** The user a platform's sign-in hands over (e.g. uid, access_token, screen_name, profile_image_url); null signs out. */
    public static void setSignedInUser(SHARE_MEDIA platform, Map<String, Object> info) {
        if (info == null) {
            sSignedInUsers.remove(platform);
        } else {
            sSignedInUsers.put(platform, new HashMap<String, Object>(info));
        }
    }

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        // Every callback runs before this returns; the SDK answers only after the platform's
        // sign-in screen closes.
        listener.onStart(platform);
        Map<String, Object> user = sSignedInUsers.get(platform);
        if (user == null) {
            listener.onCancel(platform);
            return;
        }
        Bundle value = new Bundle();
        for (Map.Entry<String, Object> entry : user.entrySet()) {
            value.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        listener.onComplete(value, platform);
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        listener.onStart();
        Map<String, Object> user = sSignedInUsers.get(platform);
        if (user == null) {
            listener.onComplete(STATUS_NOT_DONE, null);
        } else {
            listener.onComplete(STATUS_OK, new HashMap<String, Object>(user));
        }
    }

    public void setShareMedia(BaseShareContent content) {
    }

    public void setShareContent(String content) {
    }

    public void setShareImage(UMImage image) {
    }

    public void postShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(platform, STATUS_NOT_DONE, new SocializeEntity());
    }
}
