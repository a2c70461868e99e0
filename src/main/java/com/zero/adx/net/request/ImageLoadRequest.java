/*
 * Downloads a single image: set the URL and listener, then call netRequest(), which hands the raw
 * bytes to a DrawableRequestListener that decodes them.
 */
package com.zero.adx.net.request;

import android.os.Looper;

import com.transsion.core.CoreUtil;
import com.transsion.http.HttpClient;
import com.transsion.http.impl.HttpCallbackImpl;
import com.zero.adx.config.TAdManager;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.net.listener.DrawableRequestListener;
import com.zero.adx.util.AdLogger;

/**
 * Downloads an ad image (kept in the image cache) and hands it to the listener on the main thread.
 */
public class ImageLoadRequest {
    private static final String TAG = "ImageLoadRequest";
    /**
     * Read when the answer arrives; if it is null at that moment, the result is silently dropped.
     */
    private DrawableRequestListener listener;
    /**
     * Defaults to "" when setUrl is never called.
     */
    private String url = "";

    public ImageLoadRequest setListener(DrawableRequestListener listener) {
        this.listener = listener;
        return this;
    }

    public ImageLoadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public void netRequest() {
        AdLogger.getInstance().d(TAG, "download image " + url);
        // Uses the HTTP client's image request with caching turned on, and logs only in debug
        // mode.
        HttpClient.image(CoreUtil.getContext()).log(TAdManager.isDebug()).cache(true).url(url).build()
                .execute(new HttpCallbackImpl(Looper.getMainLooper()) {
                    @Override
                    public void onSuccess(int statusCode, byte[] response) {
                        if (listener != null) {
                            // Bytes that cannot be decoded still arrive as a success carrying a
                            // null drawable, so listeners must test for null.
                            listener.onServerRequestSuccess(statusCode, response);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, byte[] response, Throwable throwable) {
                        AdLogger.getInstance().e(TAG, "download failed, status " + statusCode + ": " + throwable);
                        if (listener != null) {
                            // Every failure is reported as NETWORK_ERROR; the status code is only
                            // logged.
                            listener.onServerRequestFailure(TAdErrorCode.NETWORK_ERROR);
                        }
                    }
                });
    }
}
