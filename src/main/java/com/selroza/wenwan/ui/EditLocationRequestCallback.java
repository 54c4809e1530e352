/*
 * Handles the province-list reply for MineEditLocationActivity. A non-empty JSON reply whose
 * status matches "success" in any letter case is written to PrefsCache.ProvinceCache and then
 * passed to fillProvinceList. An empty body or a transport failure puts the loading view into its
 * error state.
 */
package com.selroza.wenwan.ui;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.ui.utils.PrefsCache;

import org.json.JSONException;
import org.json.JSONObject;

class EditLocationRequestCallback extends RequestCallBack<String> {

    @Override
    public void onStart() {
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String jsonStr = responseInfo.result;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String status = jsonObject.getString("status");
                // equalsIgnoreCase accepts "Success" or "SUCCESS" as well, unlike the exact match
                // used by the save callbacks.
                if ("success".equalsIgnoreCase(status)) {
                    // The cache is written before the list is filled, and both receive the same
                    // full reply text.
                    PrefsCache.ProvinceCache.saveProvinceData(activity.getApplicationContext(),
                            jsonStr);
                    activity.fillProvinceList(jsonStr);
                }
            } catch (JSONException ignored) {
            }
        } else {
            activity.loadingView.showError();
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.loadingView.showError();
    }


    final MineEditLocationActivity activity;

    EditLocationRequestCallback(MineEditLocationActivity activity) {
        super();
        this.activity = activity;
    }
}
