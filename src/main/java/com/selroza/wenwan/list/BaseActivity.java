/*
 * Resolves the application object once in onCreate and exposes it under several field names for
 * the screens built on it. It then relays lifecycle events. onDestroy runs every registered finish
 * listener. Activity results go to each fragment known to the support fragment manager, then to
 * every registered result listener. Pause and resume are reported to the analytics agent.
 * Permission hooks are answered with an empty, non-forced request.
 */
package com.selroza.wenwan.list;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lidroid.xutils.http.HttpHandler;
import com.umeng.analytics.MobclickAgent;
import com.selroza.wenwan.BaseApplication;
import com.talnovik.base.base.BasePermissionActivity;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends BasePermissionActivity {

    protected HttpHandler httpHandler;
    /**
     * Called in registration order from onDestroy. Duplicates are not filtered, so a listener
     * added twice runs twice. An exception from one is swallowed so the rest still run.
     */
    private ArrayList<OnFinishLitener> mOnFinishLiteners = new ArrayList<>();
    ArrayList<OnActivityResultLitener> mOnActivityResultLiteners = new ArrayList<>();

    public interface OnActivityResultLitener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Despite the set prefix this appends, so earlier listeners stay registered and all are
     * called.
     */
    public void setOnActivityResultLitener(OnActivityResultLitener litener) {
        mOnActivityResultLiteners.add(litener);
    }

    public void addOnFinishLitener(OnFinishLitener litener) {
        mOnFinishLiteners.add(litener);
    }

     protected BaseApplication mApp;
    // The same application under the names the older screens use.
    public BaseApplication app;
    public BaseApplication appContext;
    public BaseApplication userManager;
    public BaseApplication userSession;
 
     @Override
     public void onCreate(Bundle savedInstanceState) {
        // Assigned before the superclass onCreate runs, so the application fields are already
        // non-null by then.
        mApp = (BaseApplication) getApplication();
        app = appContext = userManager = userSession = mApp;
         super.onCreate(savedInstanceState);
     }
     
    @Override
    protected void onDestroy() {
        for (OnFinishLitener litener : mOnFinishLiteners) {
            try {
                litener.onFinish();
            } catch (Exception e) {
            }
        }
        // Finish listeners run before the superclass teardown.
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception from the fragment manager or a fragment is swallowed, and listener
        // delivery below still runs.
        try {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
        }
        if (mOnActivityResultLiteners != null) {
            // Unlike finish listeners, an exception thrown here is not caught.
            for (OnActivityResultLitener litener : mOnActivityResultLiteners) {
                litener.onActivityResult(requestCode, resultCode, data);
            }
        } 
    }

 
     @Override
     protected void onPause() {
         super.onPause();
         MobclickAgent.onPause(this);
     }
 
     @Override
     protected void onResume() {
         super.onResume();
         MobclickAgent.onResume(this);
     }

    @Override
    protected boolean getIsForeceNeedPermissions() {
        return false;
    }

    @Override
    protected String[] getRequestPermissions() {
        // An empty array: this screen asks for no runtime permissions.
        return new String[0];
    }

    @Override
    protected void permissionPass() {

    }
  
     public interface OnFinishLitener {
 
         public void onFinish();
     }
  
}
