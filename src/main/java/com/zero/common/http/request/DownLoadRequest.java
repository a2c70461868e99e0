/*
 * Fetches a single URL as an image request on a pooled background task and hands the raw bytes or
 * the failure to the listener inherited from RequestBase. setUrl stores the address, and
 * netRequestPosExecute, reached through netRequestPreExecute, builds a cached HttpClient image
 * request with both timeouts set to TIMEOUT_IN_MILLIONS (15000 ms).
 */
package com.zero.common.http.request;

import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.core.pool.TranssionPoolManager;
import com.transsion.http.HttpClient;
import com.transsion.http.impl.HttpCallbackImpl;
import com.zero.common.utils.AdLogUtil;

public class DownLoadRequest extends RequestBase<DownLoadRequest> {
	private static final String TAG = "DownLoadRequest";
	private String url = "";
	public DownLoadRequest setUrl(String url) {
		this.url = url;
		return this;
	}
	/**
	 * Null and empty both collapse to "", so the request is always built with a non-null URL.
	 */
	private String getRequestUrl() {
		return !TextUtils.isEmpty(url) ? url : "";
	}

	@Override
	protected void netRequestPosExecute() {

		TranssionPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {


				AdLogUtil.Log().d(TAG, "download bitmap url = " + getRequestUrl());
				HttpClient
						.image(CoreUtil.getContext())
						.log(false)
						.cache(true)
						.connectTimeout(TIMEOUT_IN_MILLIONS)
						.readTimeout(TIMEOUT_IN_MILLIONS)
						.url(getRequestUrl())
						.build()
						.execute(new HttpCallbackImpl(true) {


							@Override
							public void onSuccess(int statusCode, byte[] response) {
								// The listener is checked when the callback runs, so a
								// cancelRequest made while the download is in flight suppresses
								// delivery.
								if (listener != null) {
									AdLogUtil.Log().d(TAG, "statusCode = " + statusCode);
									listener.onServerRequestSuccess(statusCode, response);
								}
							}

							@Override
							public void onFailure(int statusCode, byte[] byteString, Throwable e) {
								if (listener != null) {
									listener.onServerRequestFailure(statusCode, byteString, e);
								}
								AdLogUtil.Log().e(TAG, "error statusCode = " + statusCode);
							}
						});
			}
		});
	}




}
