package com.transsion.http.impl;

/**
 * Receives a request's result on the thread that ran the request.
 */
public interface IHttpCallback {
    void sendSuccess(int statusCode, byte[] response);

    void sendFailure(int statusCode, byte[] response, Throwable throwable);
}
