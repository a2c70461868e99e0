/*
 * Base class for network callbacks. It decides once, at construction, whether results are posted
 * to a Looper-bound Handler or delivered on the reporting thread. Each failure overload turns its
 * input into a TAdError that ends at onRequestError. The raw-byte success path is abstract, the
 * Bitmap and String success hooks default to doing nothing, and their two-argument forms pass code
 * 200. Start notifications use the same handler-or-direct dispatch as errors.
 */
package com.zero.iad.core.http.callback;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.http.request.RequestBase;

public abstract class ResponseBaseListener {

    /**
     * null when built with direct=true or on a thread without a Looper. Every dispatch method
     * checks it before posting.
     */
    Handler handler = null;


    /**
     * Every constructor ends here. A Handler is created only when direct is false and a Looper is
     * available; for example, the direct constructor with true passes (null, true) and leaves
     * handler null.
     */
    private ResponseBaseListener(Looper looper, boolean direct) {
        if (!direct && looper != null) {
            this.handler = new LooperHandler(looper);
        } else {
            this.handler = null;
        }
    }

    /**
     * Binds to the calling thread's Looper. On a thread without one, callbacks run directly.
     */
    ResponseBaseListener() {
        this((Looper) null);
    }


    ResponseBaseListener(Looper looper) {
        // A null looper falls back to Looper.myLooper(), which is itself null on a worker thread
        // without a Looper, and callbacks then run directly.
        this(looper == null ? Looper.myLooper() : looper, false);
    }

    ResponseBaseListener(boolean direct) {
        // With true no Looper is looked up at all. With false the current thread's Looper is used,
        // the same as the no-arg constructor.
        this(direct ? null : Looper.myLooper(), direct);
    }


    /**
     * 网络层错误码回调
     */
    public void onServerRequestFailure(int statusCode, Bitmap responseBody, Throwable error) {
        // Only the status code reaches the message, and the bitmap body and throwable are dropped;
        // 404 gives "error code  404" with two spaces.
        onServerRequestFailure(new TAdError(statusCode, "error code " + " " + statusCode));
    }

    /**
     * 响应错误码回调
     */
    public void onServerRequestFailure(int statusCode, String str, Throwable throwable) {
        onServerRequestFailure(new TAdError(statusCode, "erro msg = " + str));
    }

    public void onServerRequestFailure(int statusCode, byte[] bytes, Throwable throwable) {
        // Bytes are decoded with the platform default charset, and null bytes give "erro msg =
        // null".
        onServerRequestFailure(new TAdError(statusCode, "erro msg = " + (bytes == null ? null : new String(bytes))));
    }

    public void onServerRequestFailure(final TAdError error) {

        // With a handler the error is posted to its Looper. Without one, onRequestError runs
        // synchronously on the thread that reported the failure.
        if (handler != null)
            handler.post(new Runnable() {
                @Override
                public void run() {

                    ResponseBaseListener.this.onRequestError(error);
                }
            });
        else {
            ResponseBaseListener.this.onRequestError(error);
        }
    }

    protected abstract void onRequestError(TAdError error);

    public void onServerRequestSuccess(int code, Bitmap bitmap, RequestBase request) {
    }

    public void onServerRequestSuccess(Bitmap src, RequestBase request) {
        onServerRequestSuccess(200, src, request);
    }


    /**
     * Abstract, unlike the Bitmap and String forms, so every concrete listener must handle raw
     * bytes.
     */
    public abstract void onServerRequestSuccess(int code, byte[] bytes, RequestBase request);

    public void onServerRequestSuccess(int code, String src, RequestBase request) {
    }

    public void onServerRequestSuccess(String src, RequestBase request) {
        onServerRequestSuccess(200, src, request);
    }

    /***
     * 请求开始之前调用
     */
    public void onRequestStart(String tag) {
    }


    public void onServerRequestStart(final String tag){

        if(handler != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ResponseBaseListener.this.onRequestStart(tag);
                }
            });
        else
            ResponseBaseListener.this.onRequestStart(tag);
    }

    /**
     * A plain Handler subclass that adds no behaviour and serves only to bind posts to the given
     * Looper.
     */
    private class LooperHandler extends Handler {
        LooperHandler(Looper looper) {
            super(looper);
        }
    }

}
