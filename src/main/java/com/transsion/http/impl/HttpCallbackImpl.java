package com.transsion.http.impl;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers the result as bytes, either directly on the request thread or through a Handler on a
 * looper.
 */
public abstract class HttpCallbackImpl implements IHttpCallback {
    private final Handler handler;

    /**
     * direct=true calls back on the request thread; direct=false on the constructing thread's
     * looper, or the main thread when it has none.
     */
    public HttpCallbackImpl(boolean direct) {
        this(direct ? null : Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    /**
     * Calls back on the given looper; null calls back on the request thread.
     */
    public HttpCallbackImpl(Looper looper) {
        handler = looper != null ? new Handler(looper) : null;
    }

    public abstract void onSuccess(int statusCode, byte[] response);

    public abstract void onFailure(int statusCode, byte[] response, Throwable throwable);

    @Override
    public final void sendSuccess(final int statusCode, final byte[] response) {
        post(new Runnable() {
            @Override
            public void run() {
                onSuccess(statusCode, response);
            }
        });
    }

    @Override
    public final void sendFailure(final int statusCode, final byte[] response, final Throwable throwable) {
        post(new Runnable() {
            @Override
            public void run() {
                onFailure(statusCode, response, throwable);
            }
        });
    }

    private void post(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
