package com.selroza.wenwan.ui;

import android.content.Context;
import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.selroza.wenwan.BaseApplication;
import com.selroza.wenwan.RequestTags;
import com.selroza.wenwan.ui.utils.HttpHelper;

/**
 * Follows or unfollows one user; the handler, when given, gets 1 on success and 0 on failure.
 */
class UpdateFollowTask {
	static final int ACTION_ADD = 0;
	static final int ACTION_DELETE = 1;

	private final Handler handler;
	private final String uid;
	private final Context context;
	/**
	 * Defaults to follow. Call action before execute to unfollow.
	 */
	private int action = ACTION_ADD;

	UpdateFollowTask(Handler handler, String uid, Context context) {
		this.handler = handler;
		this.uid = uid;
		this.context = context;
	}

	void action(int action) {
		this.action = action;
	}

	void execute() {
		BaseApplication app = (BaseApplication) context.getApplicationContext();
		RequestParams params = new RequestParams();
		String url;
		// Any value other than ACTION_ADD sends an unfollow.
		if (action == ACTION_ADD) {
			url = "http://api.service.example:9696/app/user_relation.php?action=addfollows";
			params.addQueryStringParameter("adduid", uid);
		} else {
			url = "http://api.service.example:9696/app/user_relation.php?action=delfollows";
			params.addQueryStringParameter("deluid", uid);
		}
		params.addQueryStringParameter("token", app.getAuth().getToken());
		HttpHelper.getHttpUtils().send(RequestTags.requestTag, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The handler is optional, and without one the result is dropped.
				if (handler != null) {
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (handler != null) {
					handler.sendEmptyMessage(0);
				}
			}
		});
	}
}
