// Shared by the stand-ins for xUtils 2 HttpUtils and OkGo 3 (libraries not served): the network setting
// (JVM property wenwan.server), main-thread delivery and progress counting over OkHttp.
package wenwan.stub;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.Okio;

public final class StubNet {

    public interface ProgressListener {
        void onProgress(long total, long current);
    }

    private StubNet() {
    }

    /**
     * The request URL: the URL's own host, or, when the JVM property wenwan.server is set
     * (e.g. http://127.0.0.1:8090), that server with the URL's path and query.
     */
    public static HttpUrl.Builder url(String url) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        String server = System.getProperty("wenwan.server");
        if (server != null && server.length() > 0) {
            HttpUrl target = HttpUrl.get(server);
            builder.scheme(target.scheme()).host(target.host()).port(target.port());
        }
        return builder;
    }

    public static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Wraps a request body so that each written chunk reports (total, written). */
    public static RequestBody counting(final RequestBody body, final ProgressListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counted = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        listener.onProgress(total, written);
                    }
                });
                body.writeTo(counted);
                counted.flush();
            }
        };
    }

    /** Reads a response body as text (its charset, UTF-8 by default), reporting (total, read) per chunk. */
    public static String read(ResponseBody body, ProgressListener listener) throws IOException {
        BufferedSource source = body.source();
        Buffer buffer = new Buffer();
        long total = body.contentLength();
        long current = 0;
        long count;
        while ((count = source.read(buffer, 8192)) != -1) {
            current += count;
            listener.onProgress(total, current);
        }
        MediaType type = body.contentType();
        return buffer.readString(type != null ? type.charset(Charset.forName("UTF-8")) : Charset.forName("UTF-8"));
    }
}
