/*
 * Handles the hot feed response: a success status hands the raw JSON to the fragment's
 * parseHomeData, and any other outcome posts a code to the fragment's handler, 0 for a request
 * failure, a non-success status or bad JSON, and 1 for an empty body.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.ui.utils.PrefsCache;

import org.json.JSONException;
import org.json.JSONObject;

class HomeHotLoadCallback extends RequestCallBack<String> {

    final HomeHotFragment fragment;

    HomeHotLoadCallback(HomeHotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        String _json = response.result;
        if (!TextUtils.isEmpty(_json)) {
            try {
                JSONObject _obj = new JSONObject(_json);
                String _status = _obj.getString("status");
                if ("success".equalsIgnoreCase(_status)) {
                    // Only loads with isRefreshing false, such as a pull-down from page 1, are
                    // written to the cache; load-more pages are not.
                    if (!fragment.isRefreshing) {
                        PrefsCache.HomeHotCache.saveData(fragment.hostActivity, _json);
                    }
                    fragment.parseHomeData(_json);
                } else {
                    fragment.handler.sendEmptyMessage(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                fragment.handler.sendEmptyMessage(0);
            }
        } else {
            // The handler treats 0 and 1 alike: during a load-more it steps page back by one and
            // shows the footer failure, otherwise it shows the error view.
            fragment.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onFailure(HttpException e, String failMsg) {
        fragment.handler.sendEmptyMessage(0);
    }
}
