// Stand-in for OkGo 3 Request (library not served): a request with tag and parameters, executed over
// OkGo's OkHttpClient; the callback runs on the main thread, and a cancelled request delivers nothing.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import wenwan.stub.StubNet;

public abstract class Request {

    private final String url;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    private Object tag;
    private StringCallback callback;
    private Call call;

    protected Request(String url) {
        this.url = url;
    }

    public Request tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Request params(String key, String value) {
        params.put(key, value);
        return this;
    }

    protected abstract okhttp3.Request.Builder build(HttpUrl.Builder url);

    /** The body, reporting to the callback's uploadProgress as it is sent. */
    protected RequestBody countUpload(RequestBody body) {
        return StubNet.counting(body, new StubNet.ProgressListener() {
            @Override
            public void onProgress(long total, long current) {
                final Progress progress = new Progress(current, total);
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.uploadProgress(progress);
                    }
                });
            }
        });
    }

    public void execute(StringCallback callback) {
        this.callback = callback;
        okhttp3.Request request;
        try {
            request = build(StubNet.url(url)).tag(tag).build();
        } catch (IllegalArgumentException e) {
            error();
            return;
        }
        call = OkGo.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    // Any code outside 2xx fails here; OkGo 3 fails only 404 and 5xx and hands
                    // other codes to the callback.
                    if (!response.isSuccessful()) {
                        error();
                        return;
                    }
                    final String body = StubNet.read(response.body(), new StubNet.ProgressListener() {
                        @Override
                        public void onProgress(long total, long current) {
                            final Progress progress = new Progress(current, total);
                            deliver(new Runnable() {
                                @Override
                                public void run() {
                                    Request.this.callback.downloadProgress(progress);
                                }
                            });
                        }
                    });
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            Request.this.callback.onSuccess(new Response<String>(body));
                        }
                    });
                } catch (IOException e) {
                    error();
                } finally {
                    response.close();
                }
            }
        });
    }

    private void error() {
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onError(new Response<String>(null));
            }
        });
    }

    private void deliver(final Runnable runnable) {
        StubNet.onMainThread(new Runnable() {
            @Override
            public void run() {
                if (call == null || !call.isCanceled()) {
                    runnable.run();
                }
            }
        });
    }
}
