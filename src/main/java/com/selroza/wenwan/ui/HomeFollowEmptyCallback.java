/*
 * A request callback whose success and failure methods both do nothing, so the response and any
 * error are discarded.
 */
package com.selroza.wenwan.ui;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class HomeFollowEmptyCallback extends RequestCallBack<String> {

    final HomeFollowFragment fragment;

    HomeFollowEmptyCallback(HomeFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
    }

    @Override
    public void onFailure(HttpException error, String msg) {
    }

}
