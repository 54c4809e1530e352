// Stand-in for xUtils 2 HttpUtils (library not served): sends requests through OkHttp, to the server named by
// the JVM property wenwan.server when it is set (wenwan.stub.StubNet); keeps no answers, so every request
// reaches the server.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class HttpUtils {

    /**
     * With no config calls, OkHttp's 10-second connect and read timeouts apply, where the real
     * HttpUtils uses 15 seconds for both.
     */
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    private OkHttpClient client = BASE_CLIENT;

    public HttpUtils configTimeout(int timeout) {
        client = client.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        client = client.newBuilder().readTimeout(timeout, TimeUnit.MILLISECONDS).build();
        return this;
    }

    /** No answer is kept for reuse, so every expiry (the app passes 0) is already met. */
    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpUtils configCookieStore(CookieStore cookieStore) {
        client = client.newBuilder().cookieJar(cookieStore != null ? new StoreCookieJar(cookieStore) : CookieJar.NO_COOKIES).build();
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        return new HttpHandler<T>(client, method, url, params, callBack);
    }

    /** Keeps the cookies OkHttp receives in the configured CookieStore and sends the matching ones back. */
    private static class StoreCookieJar implements CookieJar {

        private final CookieStore store;

        StoreCookieJar(CookieStore store) {
            this.store = store;
        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            for (Cookie cookie : cookies) {
                BasicClientCookie stored = new BasicClientCookie(cookie.name(), cookie.value());
                stored.setDomain(cookie.domain());
                stored.setPath(cookie.path());
                stored.setSecure(cookie.secure());
                if (cookie.persistent()) {
                    stored.setExpiryDate(new Date(cookie.expiresAt()));
                }
                store.addCookie(stored);
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            store.clearExpired(new Date());
            List<Cookie> result = new ArrayList<Cookie>();
            for (org.apache.http.cookie.Cookie stored : store.getCookies()) {
                Cookie cookie = new Cookie.Builder().name(stored.getName()).value(stored.getValue())
                        .domain(stored.getDomain() != null ? stored.getDomain() : url.host())
                        .path(stored.getPath() != null ? stored.getPath() : "/").build();
                if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            return result;
        }
    }
}
