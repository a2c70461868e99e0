/*
 * Refreshes the cached media configuration from the server and stores it in SpUtil preferences. A
 * request goes out only when the network is up and isExpires finds that more than
 * config_offdur_time hours have passed since config_last_load_time. On success the listener writes
 * the load time, the ad flag, the refresh interval, the per-network switches and a brand-matched
 * keyword string. On error it writes only the load time and a one-hour interval.
 */
package com.zero.mediation.config;

import android.os.Build;
import android.text.TextUtils;

import com.transsion.core.utils.NetUtil;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.utils.AdLogUtil;
import com.zero.common.utils.SpUtil;
import com.zero.mediation.bean.MediaConfig;
import com.zero.mediation.http.callback.CommonResponseListener;
import com.zero.mediation.http.request.MediaConfigRequest;

public class MediaSync {
    public static void mediaSyncRequest() {
        if (NetUtil.checkNetworkState()) {
            if (isExpires()) {
                AdLogUtil.Log().d("MediaSync", "media sync request");
                MediaConfigRequest request = new MediaConfigRequest();
                request.setListener(new CommonResponseListener() {
                    @Override
                    protected void onRequestSuccess(int code, Object result) {
                        handleConfigData(code, (MediaConfig.ConfigData) result);
                    }

                    @Override
                    protected void onRequestError(TAdErrorCode errorCode) {
                        SpUtil.getInstance().putLong("config_last_load_time", System.currentTimeMillis());
                        // An interval of 1 hour means isExpires turns true only once more than
                        // 3,600,000 ms have passed since this write, which spaces out retries
                        // after a failure.
                        SpUtil.getInstance().putInt("config_offdur_time", 1);
                        AdLogUtil.Log().e("MediaSync", "error msg " + errorCode.getErrorMessage());
                    }

                    protected void handleConfigData(int paramInt, MediaConfig.ConfigData data) {
                        // A null result writes nothing, not even the load time, so an expired
                        // config stays expired and the next call requests again.
                        if (data != null) {
                            AdLogUtil.Log().d("MediaSync", "MediaConfig is+" + data.toString());
                            SpUtil.getInstance().putLong("config_last_load_time", System.currentTimeMillis());
                            SpUtil.getInstance().putInt("ad_flag", data.getAdFlag());
                            SpUtil.getInstance().putInt("config_offdur_time", data.getOffdur());
                            // Without ad_config, the stored per-network switches keep their
                            // previous values.
                            if (data.getAd_config() != null) {
                                SpUtil.getInstance().putInt("fan", data.getAd_config().getFan());
                                SpUtil.getInstance().putInt("admob", data.getAd_config().getAdmob());
                                SpUtil.getInstance().putInt("tan", data.getAd_config().getTan());
                                SpUtil.getInstance().putInt("adx", data.getAd_config().getAdx());
                            }

                            // Brand strings are tried in a fixed order. Each is used only when it
                            // is non-empty and the lower-cased, trimmed Build.BRAND contains its
                            // token; the generic string is the fallback. Example: a matching brand
                            // whose own string is empty falls through to the later branches and
                            // can end with the generic one. If no branch applies, the earlier
                            // sensitive_keywords value stays.
                            if (data.getMsg() != null) {
                                if (!TextUtils.isEmpty(data.getMsg().getItel()) && Build.BRAND.toLowerCase().trim().contains("itel")) {
                                    AdLogUtil.Log().d("MediaSync", "band is " + Build.BRAND.toLowerCase().trim());
                                    SpUtil.getInstance().putString("sensitive_keywords", data.getMsg().getItel());
                                } else if (!TextUtils.isEmpty(data.getMsg().getInfinix()) && Build.BRAND.toLowerCase().trim().contains("infinix")) {
                                    AdLogUtil.Log().d("MediaSync", "band is " + Build.BRAND.toLowerCase().trim());
                                    SpUtil.getInstance().putString("sensitive_keywords", data.getMsg().getInfinix());
                                } else if (!TextUtils.isEmpty(data.getMsg().getTecno()) && Build.BRAND.toLowerCase().trim().contains("tecno")) {
                                    AdLogUtil.Log().d("MediaSync", "band is " + Build.BRAND.toLowerCase().trim());
                                    SpUtil.getInstance().putString("sensitive_keywords", data.getMsg().getTecno());
                                } else if (!TextUtils.isEmpty(data.getMsg().getOther())) {
                                    AdLogUtil.Log().d("MediaSync", "band is " + Build.BRAND.toLowerCase().trim());
                                    SpUtil.getInstance().putString("sensitive_keywords", data.getMsg().getOther());
                                }
                            }

                        }
                    }
                }).setUrl(ServerManager.getMediaConfigUrl()).netRequestPreExecute();

            } else {
                AdLogUtil.Log().d("MediaSync", "media sync is not right time");
            }
        } else {
            AdLogUtil.Log().d("MediaSync", "network error");
        }
    }

    private static boolean isExpires() {
        // Converts hours to milliseconds. The 60L makes the product long, so large hour values do
        // not overflow int. Example: 2 hours gives 2 * 3,600,000 = 7,200,000 ms.
        long offdur = SpUtil.getInstance().getInt("config_offdur_time", 0) * 60L * 60 * 1000;
        // The default 0 means no load was recorded, so elapsed time is the full epoch time and,
        // for any ordinary interval, a request is due.
        long mMediaLastLoadTime = SpUtil.getInstance().getLong("config_last_load_time", 0L);
        // The comparison is strictly greater. With 1 hour and a load at T, T + 3,600,000 is not
        // yet expired but T + 3,600,001 is. An interval of 0 expires after any positive elapsed
        // time.
        if ((System.currentTimeMillis() - mMediaLastLoadTime) > offdur) {
            return true;
        } else {
            return false;
        }
    }
}
