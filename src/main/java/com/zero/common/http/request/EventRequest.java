/*
 * Sends a GET to a stored URL and passes the string response or the failure to the listener from
 * RequestBase. The request is started directly from netRequestPosExecute, and the callback is
 * given the main thread's Looper.
 */
package com.zero.common.http.request;

import android.os.Looper;

import com.transsion.http.HttpClient;
import com.transsion.http.impl.StringCallback;
import com.zero.common.utils.AdLogUtil;

public class EventRequest extends RequestBase<EventRequest>{
	private String TAG = "EventRequest";
	private String url = "";
	public EventRequest setUrl(String url) {
		this.url = url;
		return this;
	}

	/**
	 * Only null is replaced with ""; an empty URL is passed through as is.
	 */
	protected String getRequestUrl() {
		return url != null ? url : "";
	}

	@Override
	protected void netRequestPosExecute() {
		AdLogUtil.Log().d(TAG, "log to net url:= " + getRequestUrl());
		HttpClient.get().url(getRequestUrl()).build().execute(new StringCallback(Looper.getMainLooper()) {
			@Override
			public void onSuccess(int statusCode, String response) {
				AdLogUtil.Log().d(TAG, "response=" + response + " statusCode=" +statusCode);
				if (listener != null) {
					listener.onServerRequestSuccess(statusCode, response);
				}
			}

			@Override
			public void onFailure(int statusCode, String byteString, Throwable throwable) {
				AdLogUtil.Log().e(TAG, "error code = " + statusCode + " error response = " + byteString);
				// A null listener, as after cancelRequest, leaves only the log line.
				if (listener != null) {
					listener.onServerRequestFailure(statusCode, byteString, throwable);
				}
			}
		});
	}
}
