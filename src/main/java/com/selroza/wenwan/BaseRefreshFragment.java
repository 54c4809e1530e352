package com.selroza.wenwan;

import android.os.Bundle;

import com.selroza.wenwan.list.BaseFragment;

/**
 * 下拉刷新列表Fragment的基类
 */
public class BaseRefreshFragment extends BaseFragment {
    protected BaseApplication appContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only in onCreate, so appContext is null before this runs.
        appContext = mApp;
    }
}
