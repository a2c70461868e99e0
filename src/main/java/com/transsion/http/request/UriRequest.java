/*
 * Turns an HttpRequest into an HttpURLConnection ready for use. open applies the method, timeouts,
 * HTTP cache flag, HTTPS settings and headers in that order, then streams any body. The dispatcher
 * and DownloadTask then read the response code; DownloadTask also adds a Range header after open.
 */
package com.transsion.http.request;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Opens the HttpURLConnection for a request.
 */
public class UriRequest {
    private final HttpRequest request;

    public UriRequest(HttpRequest request) {
        this.request = request;
    }

    /**
     * Sets method, timeouts, headers and HTTPS settings, and writes the content if there is any.
     * A request without content is not connected yet, so more headers can still be set.
     */
    public HttpURLConnection open() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        conn.setRequestMethod(request.getMethod());
        conn.setConnectTimeout(request.getConnectTimeout());
        conn.setReadTimeout(request.getReadTimeout());
        conn.setUseCaches(request.isUseHttpCache());
        // The socket factory and the hostname verifier are applied only to HTTPS connections, and
        // only when set; otherwise the platform defaults stay.
        if (conn instanceof HttpsURLConnection) {
            if (request.getSslSocketFactory() != null) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(request.getSslSocketFactory());
            }
            if (request.getHostnameVerifier() != null) {
                ((HttpsURLConnection) conn).setHostnameVerifier(request.getHostnameVerifier());
            }
        }
        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        byte[] content = request.getContent();
        if (content != null) {
            // Set after the custom headers, so it replaces any Content-Type given there.
            conn.setRequestProperty("Content-Type", request.getContentType());
            conn.setDoOutput(true);
            // Fixed-length mode sends a Content-Length header and streams the body instead of
            // buffering it. getOutputStream then connects, so no more request settings can follow.
            conn.setFixedLengthStreamingMode(content.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(content);
            } finally {
                out.close();
            }
        }
        return conn;
    }
}
