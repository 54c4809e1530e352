package com.selroza.wenwan;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class RequestMethod {
    /**
     * Shorthand for the POST method used when sending requests.
     */
    public static final HttpMethod POST = HttpMethod.POST;
}
