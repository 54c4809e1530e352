// Stand-in for xUtils 2 HttpRequest (library not served): only its HttpMethod enum is used.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only GET and POST exist here; the xUtils enum also has PUT, DELETE, HEAD and other
         * methods.
         */
        GET, POST
    }
}
