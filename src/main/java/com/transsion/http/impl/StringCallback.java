/*
 * Adapts HttpCallbackImpl to text. The byte-level onSuccess and onFailure are final and decode the
 * body as UTF-8 before calling the string versions, on whichever thread the chosen constructor
 * selects.
 */
package com.transsion.http.impl;

import android.os.Looper;

import java.nio.charset.StandardCharsets;

/**
 * Delivers the result as a UTF-8 string (null when there is no body).
 */
public abstract class StringCallback extends HttpCallbackImpl {

    public StringCallback(boolean direct) {
        super(direct);
    }

    public StringCallback(Looper looper) {
        super(looper);
    }

    public abstract void onSuccess(int statusCode, String response);

    public abstract void onFailure(int statusCode, String response, Throwable throwable);

    @Override
    public final void onSuccess(int statusCode, byte[] response) {
        onSuccess(statusCode, toString(response));
    }

    @Override
    public final void onFailure(int statusCode, byte[] response, Throwable throwable) {
        onFailure(statusCode, toString(response), throwable);
    }

    /**
     * A null body, such as a failure with no error stream, stays null instead of becoming an empty
     * string.
     */
    private static String toString(byte[] bytes) {
        return bytes != null ? new String(bytes, StandardCharsets.UTF_8) : null;
    }
}
