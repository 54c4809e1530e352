/*
 * Adapts an HTTP reply to a TokenListener: the raw response body goes through on success, an empty
 * string goes through on failure, and a null listener is skipped.
 */
package com.selroza.wenwan.wxapi;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class TokenRequestCallback extends RequestCallBack<String> {

	private final WechatAuth.TokenListener listener;

	TokenRequestCallback(WechatAuth.TokenListener listener) {
		this.listener = listener;
	}

	@Override
	public void onFailure(HttpException arg0, String arg1) {
		if (null != listener) {
			listener.onTokenReceived("");
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> arg0) {
		String result = arg0.result;
		if (null != listener) {
			listener.onTokenReceived(result);
		}
	}
}
