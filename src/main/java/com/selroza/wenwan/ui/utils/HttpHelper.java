/*
 * Holds one lazily created HttpUtils shared by all callers, so a cookie store set or cleared here
 * affects every request made through it.
 */
package com.selroza.wenwan.ui.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.PreferencesCookieStore;

/**
 * 使用HttpUtils
 * 
 */
public class HttpHelper {
	
	//HttpUtils
	private static HttpUtils httpUtils;
	
	/**
	 * 获得实例
	 * 
	 * @return
	 */
	public static HttpUtils getHttpUtils(){
		if (httpUtils == null){
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}
	
	/**
	 * 设置CoookieStore
	 * @param cookieStore
	 */
	public static void setCookieStore(PreferencesCookieStore cookieStore){
		getHttpUtils().configCookieStore(cookieStore);
	}
	
	public static void clearCookieStore(){
		getHttpUtils().configCookieStore(null);
	}
}
