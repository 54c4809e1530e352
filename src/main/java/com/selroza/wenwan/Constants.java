package com.selroza.wenwan;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class Constants {
    /**
     * Both constants hold the same POST method.
     */
    public static final HttpMethod HTTP_METHOD = HttpMethod.POST;
    public static final HttpMethod REQUEST_METHOD = HttpMethod.POST;
}
