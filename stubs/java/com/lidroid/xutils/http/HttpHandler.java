// Stand-in for xUtils 2 HttpHandler (library not served): one request sent through OkHttp, its callbacks
// delivered on the main thread; after cancel() nothing more is delivered.
package com.lidroid.xutils.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import wenwan.stub.StubNet;

public class HttpHandler<T> {

    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;
    private Call call;

    public HttpHandler(OkHttpClient client, HttpRequest.HttpMethod method, String url, RequestParams params,
                       RequestCallBack<T> callBack) {
        this.callBack = callBack;
        deliver(new Runnable() {
            @Override
            public void run() {
                HttpHandler.this.callBack.onStart();
            }
        });
        Request request;
        try {
            request = buildRequest(method, url, params != null ? params : new RequestParams());
        } catch (IllegalArgumentException e) {
            fail(e);
            return;
        }
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail(new IOException(response.code() + " " + response.message()));
                        return;
                    }
                    final String result = StubNet.read(response.body(), new StubNet.ProgressListener() {
                        @Override
                        public void onProgress(long total, long current) {
                            loading(total, current, false);
                        }
                    });
                    deliver(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            HttpHandler.this.callBack.onSuccess(new ResponseInfo<T>((T) result));
                        }
                    });
                } catch (IOException e) {
                    fail(e);
                } finally {
                    response.close();
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
    }

    private Request buildRequest(HttpRequest.HttpMethod method, String url, RequestParams params) {
        HttpUrl.Builder urlBuilder = StubNet.url(url);
        for (String[] param : params.queryParams) {
            urlBuilder.addQueryParameter(param[0], param[1]);
        }
        RequestBody body = null;
        if (method == HttpRequest.HttpMethod.GET) {
            // a GET carries no body in OkHttp: its body parameters travel in the query string
            for (String[] param : params.bodyParams) {
                urlBuilder.addQueryParameter(param[0], param[1]);
            }
        } else if (!params.fileParams.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] param : params.bodyParams) {
                multipart.addFormDataPart(param[0], param[1] != null ? param[1] : "");
            }
            for (Object[] file : params.fileParams) {
                File f = (File) file[1];
                multipart.addFormDataPart((String) file[0], f.getName(),
                        RequestBody.create(MediaType.parse((String) file[2]), f));
            }
            body = StubNet.counting(multipart.build(), new StubNet.ProgressListener() {
                @Override
                public void onProgress(long total, long current) {
                    loading(total, current, true);
                }
            });
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] param : params.bodyParams) {
                form.add(param[0], param[1] != null ? param[1] : "");
            }
            body = form.build();
        }
        return new Request.Builder().url(urlBuilder.build()).method(method.name(), body).build();
    }

    private void loading(final long total, final long current, final boolean isUploading) {
        deliver(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, isUploading);
            }
        });
    }

    private void fail(final Exception e) {
        deliver(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
            }
        });
    }

    private void deliver(final Runnable runnable) {
        StubNet.onMainThread(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    runnable.run();
                }
            }
        });
    }
}
