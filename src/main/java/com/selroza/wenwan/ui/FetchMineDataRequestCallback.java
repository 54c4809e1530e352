/*
 * Passes the raw reply text of MineFragment's data request straight to fillData, without checking
 * or parsing it.
 */
package com.selroza.wenwan.ui;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class FetchMineDataRequestCallback extends RequestCallBack<String> {

    @Override
    public void onStart() {
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String json = responseInfo.result;
        // Null or empty results are forwarded unchanged.
        fragment.fillData(json);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
    }

    final MineFragment fragment;

    FetchMineDataRequestCallback(MineFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
