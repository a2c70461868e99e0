/*
 * Builds one ad request from fields filled in by chained setters, posts it as JSON and routes the
 * answer to a single RequestCallback. execute() reads every field while building the body, so all
 * setters must run before it. The callback field, however, is read again only when the answer
 * arrives, which is why clearing it in cancel() silences an in-flight request.
 */
package com.zero.adx.net.request;

import android.os.Looper;
import android.text.TextUtils;

import com.transsion.core.utils.AppUtil;
import com.transsion.http.HttpClient;
import com.transsion.http.impl.StringCallback;
import com.transsion.json.Tson;
import com.zero.adx.bean.request.ImpBean;
import com.zero.adx.bean.response.AdResponseBody;
import com.zero.adx.config.ServerHostConfig;
import com.zero.adx.config.TAdManager;
import com.zero.adx.constant.Constants;
import com.zero.adx.constant.TAdErrorCode;
import com.zero.adx.net.callback.RequestCallback;
import com.zero.adx.util.AdLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Asks the ad server (ServerHostConfig's host + Constants.HOST.API) for ads: a JSON POST of
 * {appid, token, pkg, pmid, adt, imps}. The answer is parsed into an AdResponseBody and handed to
 * the callback on the main thread; a failed request or an unreadable answer gives NETWORK_ERROR or
 * HTTP_RESPONSE_ERROR. After cancel() the callback hears nothing more.
 */
public class AdServerRequest2 {
    private static final String TAG = "AdServerRequest2";
    /**
     * Defaults to "" so that pmid is always present in the body, even when setPlacementId is never
     * called.
     */
    private String placementId = "";
    /**
     * Stays 0 when setAdType is never called, and that 0 is sent as adt.
     */
    private int adType;
    private List<ImpBean> impList;
    /**
     * Read at answer time rather than captured at execute(), so a later cancel() or setCallback
     * changes who hears the result.
     */
    private RequestCallback<AdResponseBody> callback;

    public AdServerRequest2 setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public AdServerRequest2 setCallback(RequestCallback<AdResponseBody> callback) {
        this.callback = callback;
        return this;
    }

    public AdServerRequest2 setImpList(List<ImpBean> impList) {
        this.impList = impList;
        return this;
    }

    public AdServerRequest2 setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    /**
     * Only drops the listener; the HTTP request keeps running and its answer is thrown away in
     * onSuccess or onFailure.
     */
    public void cancel() {
        callback = null;
    }

    public void execute() {
        String body;
        try {
            JSONObject json = new JSONObject();
            json.put("appid", TAdManager.getAppId());
            json.put("token", TAdManager.getAppToken());
            json.put("pkg", AppUtil.getPkgName());
            json.put("pmid", placementId);
            json.put("adt", adType);
            // Tson yields a JSON string, which is re-parsed into a JSONArray so that imps nests as
            // an array and not as a quoted string.
            json.put("imps", new JSONArray(Tson.toJson(impList)));
            body = json.toString();
        } catch (Exception e) {
            AdLogger.getInstance().e(TAG, "request body: " + e);
            body = "";
        }
        String url = ServerHostConfig.getServerUrl() + Constants.HOST.API;
        AdLogger.getInstance().d(TAG, "request " + url + " " + body);
        HttpClient.postJson().log(TAdManager.isDebug()).url(url).content(body).build()
                .execute(new StringCallback(Looper.getMainLooper()) {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // Checked before parsing so that a cancelled request does no work.
                        if (callback == null) {
                            return;
                        }
                        AdResponseBody responseBody;
                        try {
                            // An empty answer is not an error: a 204 with no body, for example,
                            // reaches onServerSuccess(204, null), so the callback must handle a
                            // null body.
                            responseBody = TextUtils.isEmpty(response) ? null : Tson.fromJson(response, AdResponseBody.class);
                        } catch (Exception e) {
                            AdLogger.getInstance().e(TAG, "unreadable answer: " + response);
                            // An unparseable answer is reported as HTTP_RESPONSE_ERROR, and the
                            // return keeps the success path from running as well.
                            callback.onServerError(TAdErrorCode.HTTP_RESPONSE_ERROR);
                            return;
                        }
                        // The status code is passed through unchecked, so judging non-2xx codes is
                        // left to the callback.
                        callback.onServerSuccess(statusCode, responseBody);
                    }

                    @Override
                    public void onFailure(int statusCode, String response, Throwable throwable) {
                        AdLogger.getInstance().e(TAG, "request failed, status " + statusCode + ": " + throwable);
                        if (callback != null) {
                            // Every failure maps to NETWORK_ERROR, whatever the status code; the
                            // status is only logged.
                            callback.onServerError(TAdErrorCode.NETWORK_ERROR);
                        }
                    }
                });
    }
}
