/*
 * Fires tracking pings for ad impressions, clicks and skips, each as a fresh StatisticsRequest
 * with no listener, so results only reach the log. A tracker tag keyed "ts" names a placeholder
 * substring that is replaced by the current epoch milliseconds before sending, and click trackers
 * also carry the tap position. A null tracker list sends the single default URL instead, while an
 * empty list sends nothing.
 */
package com.zero.iad.core.http.request;

import android.text.TextUtils;

import com.zero.iad.core.bean.response.ClickUrlBean;
import com.zero.iad.core.bean.response.ImptrackersBean;
import com.zero.iad.core.bean.response.TagsBean;

import java.util.List;

public class LogRequest {

    /**
     * One ping is sent per list entry; a non-empty mCacheNum is appended by StatisticsRequest as
     * "&cache_num=...".
     */
    public static void syncUpdateLogRequest(String defaultUrl, List<ImptrackersBean> impUrls, String mCacheNum) {

        if (impUrls != null) {
            for (ImptrackersBean u : impUrls) {
                String requestUrl = u.getUrl();
                if (u != null && u.getTags() != null) {
                    for (TagsBean t : u.getTags()) {
                        // Each replacement is applied to the entry's original URL, not to
                        // requestUrl, so when two "ts" tags match, only the last one's
                        // substitution is kept.
                        if (t != null && "ts".equals(t.getKey()) && u.getUrl().contains(t.getValue())) {
                            requestUrl = u.getUrl().replace(t.getValue(), "" + System.currentTimeMillis());
                        }
                    }
                }

                StatisticsRequest immediate = new StatisticsRequest();
                immediate.setCacheNum(mCacheNum).setUrl(requestUrl).netRequestPreExecute();
            }
        } else if (!TextUtils.isEmpty(defaultUrl)) {
            StatisticsRequest immediate = new StatisticsRequest();
            immediate.setCacheNum(mCacheNum).setUrl(defaultUrl).netRequestPreExecute();
        }

    }

    public static void syncUpdateCLKLogRequest(String defaultUrl, List<ClickUrlBean> clickUrls, String mCacheNum) {
        // Passes -1, -1 as the tap position, so both the "=xy" substitution and the appended
        // &x=&y= carry -1.0.
        syncUpdateCLKLogRequest(defaultUrl, clickUrls, mCacheNum, -1, -1);
    }

    public static void syncUpdateCLKLogRequest(String defaultUrl, List<ClickUrlBean> clickUrls, String mCacheNum, float downX, float downY) {

        if (clickUrls != null) {
            for (ClickUrlBean u : clickUrls) {
                String requestUrl = u.getUrl();
                if (u != null && u.getTags() != null) {
                    for (TagsBean t : u.getTags()) {
                        // Here replacements build on requestUrl, so several matching tags all take
                        // effect, in list order.
                        if (t != null && "ts".equals(t.getKey()) && requestUrl.contains(t.getValue())) {
                            requestUrl = requestUrl.replace(t.getValue(), "" + System.currentTimeMillis());
                        }
                        // A tag valued "x,y" turns every "=xy" into the tap position; for example,
                        // downX 12.5 and downY 300 give "=12.5,300.0".
                        if ("x,y".equals(t.getValue()) && requestUrl.contains("=xy")) {
                            requestUrl = requestUrl.replace("=xy", "=" + downX + "," + downY);
                        }
                    }
                }

                StatisticsRequest immediate = new StatisticsRequest();
                immediate.setCacheNum(mCacheNum)
                        .setUrl(requestUrl)
                        .setPoint(new StatisticsRequest.TapPoint(downX, downY))
                        .netRequestPreExecute();
            }
        } else if (!TextUtils.isEmpty(defaultUrl)) {
            // The default-URL fallback carries no tap point, so no &x=&y= is added.
            StatisticsRequest immediate = new StatisticsRequest();
            immediate.setCacheNum(mCacheNum).setUrl(defaultUrl).netRequestPreExecute();
        }
    }

    public static void syncUploadSkipLogRequest(String url) {
        // Skip pings carry no cache number, and a null or empty URL sends nothing.
        if (!TextUtils.isEmpty(url)) {
            StatisticsRequest immediate = new StatisticsRequest();
            immediate.setUrl(url).netRequestPreExecute();
        }
    }
}
