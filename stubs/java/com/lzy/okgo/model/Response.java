// Stand-in for OkGo 3 Response (library not served): the answer handed to StringCallback (body null on error).
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
