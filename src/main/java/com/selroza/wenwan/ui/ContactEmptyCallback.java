/*
 * Request callback for ContactActivity that ignores both the reply and any failure, so the
 * request's outcome never changes the screen.
 */
package com.selroza.wenwan.ui;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class ContactEmptyCallback extends RequestCallBack<String> {
	final ContactActivity activity;

	ContactEmptyCallback(ContactActivity contactActivity) {
		activity = contactActivity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
	}
}
