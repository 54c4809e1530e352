package com.selroza.wenwan;

import android.app.Application;
import android.util.ArrayMap;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selroza.wenwan.model.User;
import com.selroza.wenwan.ui.utils.LoginUtils;
import com.selroza.wenwan.ui.utils.PrefsCache;
import com.talnovik.base.BaseLib;
import com.talnovik.base.http.RequestFormat;
import com.talnovik.base.utils.UpdateUtils;

/**
 * 应用入口：初始化基础库与图片加载，持有登录会话（AccessTokenManager）
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public RequestFormat requestFormat = new RequestFormat();

    private AccessTokenManager accessTokenManager;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance returns this application for anything run during the rest of
        // onCreate.
        instance = this;
        // The session must exist before BaseLib is configured, because the handler below reads it.
        accessTokenManager = new AccessTokenManager(this);
        BaseLib.getInstance().init(this);
        BaseLib.getInstance().config("wenwan", getString(R.string.app_name), new BaseLib.Handler() {
            @Override
            public boolean isLogin() {
                return accessTokenManager.isLogin();
            }

            @Override
            public ArrayMap<String, String> getDefaultParams() {
                ArrayMap<String, String> params = new ArrayMap<>();
                // The token is sent only while logged in; from and version go with every request.
                if (accessTokenManager.isLogin()) {
                    params.put(requestFormat.PARAMS_TOKEN, accessTokenManager.getToken());
                }
                params.put(requestFormat.PARAMS_FROM, requestFormat.DEFAULT_FROM);
                params.put(requestFormat.PARAMS_VERSION, UpdateUtils.getAndroidVerName());
                return params;
            }

            @Override
            public void gotoLogin(AppCompatActivity activity) {
                LoginUtils.goToLogin(activity);
            }

            @Override
            public RequestFormat getRequestFormat() {
                return requestFormat;
            }
        });
        // The default image loader configuration is set up once, here.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public AccessTokenManager getAccessTokenManager() {
        return accessTokenManager;
    }

    public boolean isLogin() {
        return accessTokenManager.isLogin();
    }

    /**
     * Null when no user is stored.
     */
    public User getUser_2() {
        return accessTokenManager.getUser();
    }

    public String getXingeToken() {
        return PrefsCache.XingeTokenCache.getXingeToken(this);
    }

    // 旧版本代码的会话名称，指向同一个会话
    public boolean isLoggedIn() {
        return isLogin();
    }

    public User getCurrentUser() {
        return getUser_2();
    }

    public User getUserInfo() {
        return getUser_2();
    }

    public User getUserProfile() {
        return getUser_2();
    }

    /**
     * Every getter from here to getUserManager returns the same manager, so a change made through
     * one is seen through all.
     */
    public AccessTokenManager getAuth() {
        return accessTokenManager;
    }

    public AccessTokenManager getAccount() {
        return accessTokenManager;
    }

    public AccessTokenManager getSession() {
        return accessTokenManager;
    }

    public AccessTokenManager getAccessToken() {
        return accessTokenManager;
    }

    public AccessTokenManager getLoginInfo() {
        return accessTokenManager;
    }

    public AccessTokenManager getUserDao() {
        return accessTokenManager;
    }

    public AccessTokenManager getUserCache() {
        return accessTokenManager;
    }

    public AccessTokenManager getUserStore() {
        return accessTokenManager;
    }

    public AccessTokenManager getStore() {
        return accessTokenManager;
    }

    public AccessTokenManager getAccountManager() {
        return accessTokenManager;
    }

    public AccessTokenManager getStorage() {
        return accessTokenManager;
    }

    public AccessTokenManager getUserManager() {
        return accessTokenManager;
    }

    /**
     * The same value as getXingeToken.
     */
    public String getDeviceToken() {
        return getXingeToken();
    }
}
