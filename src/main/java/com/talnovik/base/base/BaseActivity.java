package com.talnovik.base.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.talnovik.base.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends BasePermissionActivity {
    public String mTag;
    public AppCompatActivity mContext;
    protected boolean iniBar=true;

    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mTag = getClass().getSimpleName();
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        mContext = this;
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void permissionPass() {
        initPage(mSavedInstanceState);
        try {
            if (iniBar) {
                if (ImmersionBar.isSupportStatusBarDarkFont()) {
                    ImmersionBar.with(BaseActivity.this)
                            .keyboardEnable(true)
                            .statusBarDarkFont(true)
                            .fitsSystemWindows(true)
                            .statusBarColor(R.color.libTitleBarBackground)
                            .init();
                } else {
                    ImmersionBar.with(BaseActivity.this)
                            .keyboardEnable(true)
                            .statusBarDarkFont(false)
                            .fitsSystemWindows(true)
                            .statusBarColor(R.color.libTitleBarBackgroundDark)
                            .init();
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected String[] getRequestPermissions() {
        return new String[]{};
    }

    @Override
    protected boolean getIsForeceNeedPermissions() {
        return false;
    }

    protected void initPage(Bundle savedInstanceState) {
        initPage();
    }

    protected void initPage() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    protected abstract int getLayoutId();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //解决fragment嵌套时，内部Fragment接收不到回调的问题
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
        }
        if (mOnActivityResultLiteners != null) {
            for (OnActivityResultListener onActivityResultLitener : mOnActivityResultLiteners) {
                onActivityResultLitener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public ArrayList<OnActivityResultListener> mOnActivityResultLiteners = new ArrayList<>();

    public void addOnActivityResultListener(OnActivityResultListener mOnActivityResultListener) {
        mOnActivityResultLiteners.add(mOnActivityResultListener);
    }

    public void setOnActivityResultListener(OnActivityResultListener mOnActivityResultListener) {
        mOnActivityResultLiteners.clear();
        mOnActivityResultLiteners.add(mOnActivityResultListener);
    }

    public interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

}
