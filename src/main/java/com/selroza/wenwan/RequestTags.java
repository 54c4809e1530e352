package com.selroza.wenwan;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 旧版本代码发送请求使用的请求方法
 */
public class RequestTags {
    /**
     * Every constant here holds the same POST method, whatever its name suggests.
     */
    public static final HttpMethod HTTP_METHOD = HttpMethod.POST;
    public static final HttpMethod REQUEST_METHOD = HttpMethod.POST;
    public static final HttpMethod DEFAULT_METHOD = HttpMethod.POST;
    public static final HttpMethod REQUEST_TAG = HttpMethod.POST;
    public static final HttpMethod INFORM = HttpMethod.POST;
    public static final HttpMethod ONLY_ME = HttpMethod.POST;
    public static final HttpMethod httpMethod = HttpMethod.POST;
    public static final HttpMethod requestTag = HttpMethod.POST;
}
