package com.zero.adx.track;

import android.os.Looper;
import android.text.TextUtils;

import com.transsion.http.HttpClient;
import com.transsion.http.impl.StringCallback;
import com.zero.adx.bean.response.AdBean;
import com.zero.adx.config.TAdManager;
import com.zero.adx.util.AdLogger;

/**
 * Reports what happens to an ad: its shows and clicks go to the SDK's log, and its tracker URLs
 * (impression and click) are called with a GET.
 */
public class AdReporter {
    private static final String TAG = "AdReporter";
    private static final AdReporter instance = new AdReporter();

    public static AdReporter getInstance() {
        return instance;
    }

    public void reportShow(AdBean adBean) {
        AdLogger.getInstance().d(TAG, "show ad " + adBean.getId() + " of placement " + adBean.getPmid() + ", rid " + adBean.getRid());
    }

    /**
     * Same as reportShow.
     */
    public void reportAdShow(AdBean adBean) {
        reportShow(adBean);
    }

    public void reportClick(AdBean adBean) {
        AdLogger.getInstance().d(TAG, "click ad " + adBean.getId() + " of placement " + adBean.getPmid() + ", rid " + adBean.getRid());
    }

    /**
     * Calls an impression tracker URL; same as sendTrackingUrl.
     */
    public void reportImpression(String url) {
        sendTrackingUrl(url);
    }

    /**
     * Calls a tracker URL once; an empty URL is skipped and a failure is only logged.
     */
    public void sendTrackingUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpClient.get().log(TAdManager.isDebug()).url(url).build().execute(new StringCallback(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, String response) {
                AdLogger.getInstance().d(TAG, "tracked " + url + " -> " + statusCode);
            }

            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                AdLogger.getInstance().e(TAG, "tracking " + url + " failed: " + statusCode + " " + throwable);
            }
        });
    }
}
