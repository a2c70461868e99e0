/*
 * Base for HTTP response callbacks. It fixes at construction whether callbacks run directly or are
 * posted to a Handler, and routes the start, success and failure paths through that choice. The
 * failure overloads fold the status and body into a TAdErrorCode for onRequestError.
 */
package com.zero.common.http.callback;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.zero.common.bean.TAdErrorCode;

public abstract class ResponseBaseListener {

    /**
     * Null means every callback runs on the thread that reported the event.
     */
    protected Handler handler = null;
    private static final int SUCCESS = 200;

    /**
     * Ends up using the constructing thread's looper, so a listener built on a thread without a
     * looper gets no handler.
     */
    public ResponseBaseListener() {
        this((Looper)null);
    }

    /**
     * sync set to true gives no handler. sync set to false posts to the constructing thread's
     * looper, if it has one.
     */
    protected ResponseBaseListener(boolean sync) {
        this(!sync ? Looper.myLooper() : null, sync);
    }

    protected ResponseBaseListener(Looper looper) {
        this(looper==null ? Looper.myLooper() : looper, false);
    }

    private ResponseBaseListener(Looper looper, boolean sync) {
        if(!sync && looper != null)
            handler = new ResponderHandler(looper);
        else
            handler = null;
    }

    public void onServerRequestFailure(final int respStatus, Bitmap response, Throwable throwable) {
        onServerRequestFailure(new TAdErrorCode(respStatus, "error code  " + respStatus));
    }

    public void onServerRequestFailure(final int respStatus, final String response, Throwable throwable) {
        onServerRequestFailure(new TAdErrorCode(respStatus, "erro msg = " + response));
    }

    public void onServerRequestFailure(final int respStatus, final byte[] response, Throwable throwable) {
        // The body bytes become text in the platform default charset. A null body shows as the
        // word null in the message.
        onServerRequestFailure(new TAdErrorCode(respStatus, "erro msg = " + (response == null ? null : new String(response))));
    }

    protected abstract void onRequestError(TAdErrorCode adError);

    public void onServerRequestFailure(final TAdErrorCode adError) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onRequestError(adError);
                }
            });
        } else {
            onRequestError(adError);
        }
    }

    public void onServerRequestSuccess(int respStatus, Bitmap bitmap) {

    }


    /**
     * The single-argument success forms report status 200 through SUCCESS.
     */
    public void onServerRequestSuccess(Bitmap bitmap) {
        onServerRequestSuccess(SUCCESS, bitmap);
    }

    public void onServerRequestSuccess(int respStatus, String resp) {

    }

    public void onServerRequestSuccess(String resp) {
        onServerRequestSuccess(SUCCESS, resp);
    }

    public abstract void onServerRequestSuccess(int respStatus, byte[] resp);




    public void onRequestStart(int type) {

    }

    public void onServerRequestStart(final int type) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onRequestStart(type);
                }
            });
        } else {
            onRequestStart(type);
        }
    }


    private class ResponderHandler extends Handler {

        ResponderHandler(Looper looper) {
            super(looper);
        }

    }
}
