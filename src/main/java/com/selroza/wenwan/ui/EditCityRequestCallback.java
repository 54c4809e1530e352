/*
 * Relays the city-list request to MineEditCityActivity: the raw reply text goes to fillCityList
 * unparsed and unchecked, while a transport failure puts the activity's loading view into its
 * error state.
 */
package com.selroza.wenwan.ui;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class EditCityRequestCallback extends RequestCallBack<String> {

    @Override
    public void onStart() {
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        // An empty or null body is handed on as it is.
        String jsonStr = responseInfo.result;
        activity.fillCityList(jsonStr);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.loadingView.showError();
    }

    final MineEditCityActivity activity;

    EditCityRequestCallback(MineEditCityActivity activity) {
        super();
        this.activity = activity;
    }
}
