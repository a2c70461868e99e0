package com.zero.adx.net.callback;

import com.zero.adx.constant.TAdErrorCode;

/**
 * Receives the result of an ad server request on the main thread: the parsed answer, or an error.
 */
public abstract class RequestCallback<T> {

    protected abstract void onRequestSuccess(int statusCode, T response);

    protected abstract void onRequestError(TAdErrorCode errorCode);

    /**
     * Called by the request with the HTTP status and the parsed body (null for an empty body).
     */
    public final void onServerSuccess(int statusCode, T response) {
        onRequestSuccess(statusCode, response);
    }

    /**
     * Called by the request when no answer could be read.
     */
    public final void onServerError(TAdErrorCode errorCode) {
        onRequestError(errorCode);
    }
}
