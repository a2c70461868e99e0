/*
 * Resolves a landing URL off the main thread: getAdRedirectLink starts a thread named by TAG that
 * runs follow, then posts any non-null result to the listener through a main-looper Handler.
 * follow makes one request per hop with automatic redirects off and reads each 3xx Location
 * itself. That lets it stop on a store link without fetching the store page.
 */
package com.zero.iad.core.http.request;

import android.os.Handler;
import android.os.Looper;

import com.zero.iad.core.http.callback.IAdRedirectListener;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.UserAgentUtil;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * Follows a landing URL's redirects until it reaches the Play Store (a market:// or Play web
 * link) or a page that does not redirect, and hands that URL to the listener on the main thread.
 * Nothing is handed over when the first request fails.
 */
public class AdRedirectRequest {
    private static final String TAG = "AdRedirectRequest";
    /**
     * At most 10 hops are requested; after that the last resolved URL is returned even if it would
     * still redirect.
     */
    private static final int MAX_REDIRECTS = 10;

    public void getAdRedirectLink(final String url, final IAdRedirectListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String redirect = follow(url);
                if (redirect != null && listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onReceiveRedirect(redirect);
                        }
                    });
                }
            }
        }, TAG).start();
    }

    private String follow(String url) {
        String current = url;
        for (int i = 0; i < MAX_REDIRECTS; i++) {
            if (current.startsWith("market://") || current.startsWith("https://play.google.com/store/apps/")) {
                return current;
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(current).openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(15 * 1000);
                connection.setReadTimeout(15 * 1000);
                connection.setRequestProperty("User-Agent", UserAgentUtil.getUserAgent());
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                // Any code outside 300 to 399, or a 3xx without Location, ends the chain at the
                // current URL: a 200 returns it, while a 302 with Location goes on to the next
                // hop.
                if (code < 300 || code >= 400 || location == null) {
                    return current;
                }
                // Location may be relative, such as a bare path, so it is resolved against the
                // current URL before the next hop.
                current = URI.create(current).resolve(location).toString();
            } catch (Exception e) {
                AdLogUtil.Log().e(TAG, "redirect of " + current + " failed: " + e);
                // A failure on the first hop yields null, so nothing is posted; a later failure
                // returns the last URL reached.
                return i == 0 ? null : current;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return current;
    }
}
