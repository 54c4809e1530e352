package com.selroza.wenwan.ui.utils;

import com.lidroid.xutils.HttpUtils;

/**
 * 全局共用的HttpUtils
 */
public class XHttpUtils {

	private static HttpUtils httpUtils;

	/**
	 * One lazily created instance is shared by all requests, so its settings apply everywhere.
	 */
	public static synchronized HttpUtils getInstance() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}
}
