package com.selroza.wenwan;

import com.lidroid.xutils.http.HttpHandler;
import com.selroza.wenwan.list.BaseActivity;

/**
 * 下拉刷新页面的基类，持有当前的加载请求
 */
public class BaseRefreshActivity extends BaseActivity {
    /**
     * The handle of the current load request, left for subclasses to set and use.
     */
    protected HttpHandler request;
}
