/*
 * Fetches the media configuration from the ad server with a GET whose query holds the SDK version,
 * media id, language and a pipe-separated device descriptor. Callers build the parameters with
 * createServerRequestParams, store them with setParams, then call netRequestPreExecute. Nothing is
 * sent while MediaControl reports the stored config as not expired. The HTTPS connection uses
 * RequestBase's socket factory, and a non-empty response string reaches the listener together with
 * this request.
 */
package com.zero.iad.core.http.request;

import android.os.Build;
import android.text.TextUtils;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.http.HttpClient;
import com.transsion.http.builder.GetRequestBuilder;
import com.transsion.http.impl.StringCallback;
import com.zero.iad.core.bean.request.HttpProperty;
import com.zero.iad.core.config.MediaControl;
import com.zero.iad.core.config.ServerManager;
import com.zero.iad.core.config.TAdManager;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.PackageUtil;
import com.zero.iad.core.utils.UrlUtils;
import com.zero.iad.core.utils.UserAgentUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

public class MediaConfigRequest extends RequestBase<MediaConfigRequest> {


    /**
     * Stays null until setParams is called; getRequestUrl passes it to UrlUtils as it stands.
     */
    private ArrayList<HttpProperty> params = null;

    public MediaConfigRequest() {

    }

    public ArrayList<HttpProperty> createServerRequestParams() {
        // Uses the SDK version from PackageUtil and the fixed media id "001".
        return createServerRequestParams(PackageUtil.getSdkVersion(), "001");
    }

    /**
     * Entries are always added in the order mediav, mediaid, lang, control_params; a null or empty
     * value is still sent, as the key with an empty string.
     */
    public ArrayList<HttpProperty> createServerRequestParams(String mediavVersion, String mid) {
        ArrayList<HttpProperty> params = new ArrayList<>();

        addParam(params, "mediav", mediavVersion, "");

        addParam(params, "mediaid", mid, "");
        //媒体APP的其它信息
        //语言
        String lang = Locale.getDefault().getLanguage();
        addParam(params, "lang", lang, "");
        //sdk相关的配置需求参数
        String controlParams = createControlParams(mediavVersion);
        // control_params embeds the same version string that is sent as mediav.
        addParam(params, "control_params", controlParams, "");
        return params;
    }

    /**
     * An overload taking params, not an override of RequestBase.getRequestUrl(). Any non-zero app
     * mode selects the test host and zero selects production; ServerManager.onServer may rewrite
     * that base before UrlUtils appends the params.
     */
    protected String getRequestUrl(ArrayList<HttpProperty> params) {
        String url;
        if (ServerManager.getAppModle() != 0) {
            url = UrlUtils.getFullServerUrl(ServerManager.onServer("https://test3.adserver.example/index.php?r=media-config/indexv1"), params);
        } else {
            url = UrlUtils.getFullServerUrl(ServerManager.onServer("https://ads.adserver.example/index.php?r=media-config/indexv1"), params);
        }
        return url;
    }

    public MediaConfigRequest setParams(ArrayList<HttpProperty> params) {
        this.params = params;
        return this;
    }

    public ArrayList<HttpProperty> getParams() {
        return params;
    }

    @Override
    protected void netRequestPosExecute() {
        // Returns before any network call, so while the config is still fresh the listener
        // receives neither callback.
        if (!MediaControl.isExpires()) {
            AdLogUtil.Log().d("MediaConfigRequest", "配置文件没有过期，不需要请求。media config time is not right now");
            return;
        }
        String url = getRequestUrl(params);
        AdLogUtil.Log().d("MediaConfigRequest", "开始请求配置文件，url:" + url);
        GetRequestBuilder builder = HttpClient.get();
        builder.log(TAdManager.isDebug())
                .url(url)
                .sslSocketFactory(getSSLSocketfactory())
                .connectTimeout(15 * 1000)
                .readTimeout(15 * 1000)
                .addHeader("User-Agent", UserAgentUtil.getUserAgent());

        builder.build().execute(new StringCallback(true) {
            @Override
            public void onSuccess(int statusCode, String response) {
                // An empty body on success is dropped without notifying the listener.
                if (!TextUtils.isEmpty(response) && listener != null) {
                    AdLogUtil.Log().d("MediaConfigRequest", "配置文件请求成功，response:" + response.trim());
                    listener.onServerRequestSuccess(statusCode, response, MediaConfigRequest.this);
                }
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                if (listener != null) {
                    AdLogUtil.Log().e("MediaConfigRequest", "配置文件请求错误，errorCode:" + statusCode + ", response:" + response + ", throwable:" + throwable.getMessage());
                    listener.onServerRequestFailure(statusCode, response, throwable);
                }

            }
        });

    }

    //{IMSI或运营商}-{国家}|手机品牌|手机类型|IMEI|sdk版本|系统版本|GAID
    private static String createControlParams(String mediavVersion) {
        // Fields are joined with '|', the first being "{IMSI or SIM operator}-{country}". For
        // example, IMSI "X", country "US", brand "B", model "M", no IMEI, version "1.0", SDK 30
        // and GAID "G" give "X-US|B|M||1.0|30|G".
        StringBuffer sb = new StringBuffer();
        //IMSI国家号码
        if (!TextUtils.isEmpty(DeviceInfo.getIMSI())) {
            sb.append(DeviceInfo.getIMSI());
        } else if (!TextUtils.isEmpty(DeviceInfo.getSimOperator())) {
            sb.append(DeviceInfo.getSimOperator());
        } else {
            // With neither an IMSI nor an operator, the string starts with "-" followed by the
            // country.
            sb.append("");
        }
        sb.append("-").append(Locale.getDefault().getCountry()).append("|");
        //手机信息
        try {
            // Brand and model are URL-encoded, so a space or '|' inside them cannot break the
            // field separators.
            sb.append(URLEncoder.encode(Build.BRAND, "utf-8")).append("|");
            sb.append(URLEncoder.encode(Build.MODEL, "utf-8")).append("|");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

            // Appends both separators so the later fields stay in position; UTF-8 is always
            // supported in Java, so this branch is not expected to run.
            sb.append("||");
        }
        //IMEI
        if (!TextUtils.isEmpty(DeviceInfo.getIMEI())) {
            sb.append(DeviceInfo.getIMEI());
        } else {
            sb.append("");
        }
        //sdk版本
        sb.append("|");
        if (!TextUtils.isEmpty(mediavVersion)) {
            sb.append(mediavVersion).append("|");
        } else {
            // An empty version still yields an empty field between two separators.
            sb.append("|");
        }

        //系统版本
        sb.append(Build.VERSION.SDK_INT).append("|").append(DeviceInfo.getGAId());
        AdLogUtil.Log().d("MediaConfigRequest", "ControlParams =" + sb.toString());
        return sb.toString();
    }

    /**
     * Adds exactly one entry per call, using defaultValue when value is null or empty.
     */
    private void addParam(ArrayList<HttpProperty> target, String key, String value, String defaultValue) {
        if (null == target) {
            target = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(value)) {
            target.add(new HttpProperty(key, value));
        } else {
            target.add(new HttpProperty(key, defaultValue));
        }
    }

}
