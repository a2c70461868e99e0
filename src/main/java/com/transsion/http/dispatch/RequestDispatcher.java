package com.transsion.http.dispatch;

import com.transsion.http.RequestCall;
import com.transsion.http.impl.IHttpCallback;

/**
 * Sends a call and reports its result to the callback (which may be null).
 */
public interface RequestDispatcher {
    void dispatch(RequestCall call, IHttpCallback callback);
}
