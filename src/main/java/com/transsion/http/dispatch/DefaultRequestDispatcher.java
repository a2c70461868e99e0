/*
 * Sends requests asynchronously. dispatch queues the call on a static pool that every dispatcher
 * instance shares. On a pool thread, send first tries the call's disk cache, then opens the
 * connection through the call's UriRequest, reads the body and reports to the callback. Answers
 * from the disk cache are reported with status 200.
 */
package com.transsion.http.dispatch;

import android.util.Log;

import com.transsion.core.pool.TranssionPoolExecutor;
import com.transsion.http.RequestCall;
import com.transsion.http.cache.DiskCache;
import com.transsion.http.impl.IHttpCallback;
import com.transsion.http.request.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;

/**
 * Runs each call on a shared pool thread. A cached request is answered from the disk cache when
 * it holds the URL; a 2xx body is stored there. 2xx is a success, any other status or an I/O
 * error a failure.
 */
public class DefaultRequestDispatcher implements RequestDispatcher {
    private static final String TAG = "HttpClient";
    /**
     * Created once, when the class loads, by TranssionPoolExecutor: at least two threads and an
     * unbounded queue, so dispatch does not block the caller.
     */
    private static final ExecutorService EXECUTOR = TranssionPoolExecutor.newSourceExecutor();

    @Override
    public void dispatch(final RequestCall call, final IHttpCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                send(call, callback);
            }
        });
    }

    private void send(RequestCall call, IHttpCallback callback) {
        HttpRequest request = call.getRequest();
        DiskCache cache = call.getDiskCache();
        // The URL is the cache key. A miss or an unreadable file gives null, and the request then
        // goes to the network.
        byte[] body = cache != null ? cache.get(request.getUrl()) : null;
        if (body != null) {
            log(request, "from disk cache: " + request.getUrl());
            if (callback != null) {
                callback.sendSuccess(HttpURLConnection.HTTP_OK, body);
            }
            return;
        }
        // Stays 0 when open or getResponseCode throws, so the failure callback then receives
        // status 0.
        int code = 0;
        HttpURLConnection conn = null;
        try {
            conn = call.getUriRequest().open();
            code = conn.getResponseCode();
            log(request, request.getMethod() + " " + request.getUrl() + " -> " + code);
            if (code >= 200 && code < 300) {
                // The body is stored before the callback runs, so a later cached call for the same
                // URL already finds it on disk.
                body = read(conn.getInputStream());
                if (cache != null) {
                    cache.put(request.getUrl(), body);
                }
                if (callback != null) {
                    callback.sendSuccess(code, body);
                }
            } else {
                // getErrorStream can be null when there is no error body; read then returns null
                // and the failure carries no bytes.
                body = read(conn.getErrorStream());
                if (callback != null) {
                    callback.sendFailure(code, body, new IOException("HTTP " + code));
                }
            }
        } catch (IOException e) {
            log(request, request.getMethod() + " " + request.getUrl() + " failed: " + e);
            if (callback != null) {
                callback.sendFailure(code, null, e);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Drains the stream in 8 KB chunks, then closes it. A null stream gives null.
     */
    private static byte[] read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void log(HttpRequest request, String msg) {
        if (request.isLogEnabled()) {
            Log.d(TAG, msg);
        }
    }
}
