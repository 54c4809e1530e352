package com.selroza.wenwan;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.selroza.wenwan.model.User;
import com.selroza.wenwan.service.AppBroadCast;
import com.talnovik.base.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 登录会话：当前用户及其token，保存在SharedPreferences（用户对象序列化后Base64存储）
 */
public class AccessTokenManager {

    /**
     * All session data lives in this one preferences file, so clearing it wipes token, expiry and
     * user together.
     */
    private static final String PREFS_NAME = "access_token";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOKEN_EXP_DAY = "tokenExpDay";
    private static final String KEY_USER = "user";

    private final Context context;
    private final SharedPreferences prefs;
    private User user;

    public AccessTokenManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The user is restored only once, here; a missing or undecodable entry leaves it null
        // until the next store.
        user = readUser(prefs.getString(KEY_USER, null));
    }

    public User getUser() {
        return user;
    }

    public String getToken() {
        return prefs.getString(KEY_TOKEN, "");
    }

    public int getTokenExpDay() {
        return prefs.getInt(KEY_TOKEN_EXP_DAY, 0);
    }

    public boolean isLogin() {
        // Both parts are needed: a user stored without a token does not count as logged in.
        return user != null && !TextUtils.isEmpty(getToken());
    }

    public boolean hasToken() {
        return isLogin();
    }

    /**
     * 保存用户；未登录时保存即为登录，发出登录状态变化
     */
    public void storeAccessToken(User user) {
        // The flag is taken before storing, so only a store made while logged out reports a login
        // state change.
        storeAccessToken(user, !isLogin());
    }

    public void storeAccessToken(User user, boolean isLoginStateChange) {
        this.user = user;
        SharedPreferences.Editor editor = prefs.edit().putString(KEY_USER, writeUser(user));
        // A user with an empty token keeps the previously stored token and expiry instead of
        // erasing them.
        if (!TextUtils.isEmpty(user.getToken())) {
            editor.putString(KEY_TOKEN, user.getToken()).putInt(KEY_TOKEN_EXP_DAY, user.getTokenExpDay());
        }
        // commit writes synchronously, so the new session is on disk before anyone is notified.
        editor.commit();
        notifyLoginState(isLoginStateChange);
    }

    public void clearAccessToken() {
        user = null;
        prefs.edit().clear().commit();
        notifyLoginState(true);
    }

    // 旧版本代码的用户存储名称
    public void saveUser(User user) {
        storeAccessToken(user);
    }

    public void save(User user) {
        storeAccessToken(user);
    }

    public void update(User user) {
        storeAccessToken(user);
    }

    public void deleteUser() {
        clearAccessToken();
    }

    private void notifyLoginState(boolean isLoginStateChange) {
        if (isLoginStateChange) {
            AppBroadCast.sendLoginStateChangeBroadCast(context);
        }
        // The event goes out on every store and clear; the broadcast goes out only when the login
        // state changed.
        EventBus.getDefault().post(new LoginEvent(isLoginStateChange));
    }

    private static String writeUser(User user) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(user);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static User readUser(String data) {
        // Null or empty input gives no user without trying to decode.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
            // Any decoding or cast failure also gives null, so a corrupt entry reads as logged
            // out.
            return (User) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
