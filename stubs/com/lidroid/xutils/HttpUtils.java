// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP over HttpURLConnection. send() runs the request on a worker thread and delivers the
 * callbacks on the main thread; sendSync() runs it on the calling thread. A status >= 300 is a
 * failure (HttpException with that status as its code).
 */
public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static Handler mainHandler;

    /**
     * Fixed at 15 s for both connect and read; xUtils' HttpUtils lets configTimeout or its
     * constructor change it.
     */
    private final int timeout = 15 * 1000;

    public HttpUtils() {
    }

    public <T> HttpHandler<T> send(final HttpMethod method, final String url, final RequestParams params,
                                   final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<T>();
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        handler.setFuture(EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                Runnable result;
                try {
                    final ResponseStream stream = sendSync(method, url, params);
                    final String body = stream.readString();
                    result = new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            if (handler.isCancelled()) {
                                callBack.onCancelled();
                            } else {
                                callBack.onSuccess(new ResponseInfo<T>(stream.getStatusCode(), (T) body));
                            }
                        }
                    };
                } catch (final Exception e) {
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    result = new Runnable() {
                        @Override
                        public void run() {
                            if (handler.isCancelled()) {
                                callBack.onCancelled();
                            } else {
                                callBack.onFailure(error, String.valueOf(error.getMessage()));
                            }
                        }
                    };
                }
                post(result);
            }
        }));
        return handler;
    }

    public ResponseStream sendSync(HttpMethod method, String url) throws HttpException {
        return sendSync(method, url, null);
    }

    public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(params == null ? url : params.buildUrl(url)).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            if (params != null) {
                params.writeTo(conn, method == HttpMethod.POST || method == HttpMethod.PUT);
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return new ResponseStream(code, body.toByteArray(), charsetOf(conn.getContentType()));
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static synchronized void post(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }
}
