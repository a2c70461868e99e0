package com.zero.iad.core.config;

import android.text.TextUtils;

import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.constants.Constants;
import com.zero.iad.core.http.callback.CommonResponseListener;
import com.zero.iad.core.http.request.MediaConfigRequest;
import com.zero.iad.core.http.request.RequestBase;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.PreferencesHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The media config from the server: ad_flag (2: this media gets no ads), the sensitive words
 * native ads must not hold, and expire, the seconds it holds before it is fetched again. It is
 * kept in the SDK's preferences; a failed fetch keeps the previous one.
 */
public class MediaControl {
    private static final String TAG = "MediaControl";
    private static final String KEY_AD_FLAG = "ad_flag";
    private static final String KEY_FETCH_TIME = "media_config_time";

    /**
     * Fetches the config in the background when the kept one has expired.
     */
    public static void mediaConfigRequest() {
        if (!isExpires()) {
            return;
        }
        MediaConfigRequest request = new MediaConfigRequest();
        request.setParams(request.createServerRequestParams())
                .setListener(new CommonResponseListener<String>() {
                    @Override
                    protected void onRequestSuccess(int code, String response, RequestBase request, String msg) {
                        saveConfig(response);
                    }

                    @Override
                    protected void onRequestError(TAdError error) {
                        AdLogUtil.Log().e(TAG, "media config request failed: " + error);
                    }
                })
                .netRequestPreExecute();
    }

    private static void saveConfig(String response) {
        try {
            JSONObject config = new JSONObject(response);
            PreferencesHelper preferences = PreferencesHelper.getInstance();
            preferences.putInt(KEY_AD_FLAG, config.optInt(KEY_AD_FLAG, 1));
            preferences.putString(Constants.MEADIA_CONFIG, response);
            preferences.putLong(KEY_FETCH_TIME, System.currentTimeMillis());
        } catch (JSONException e) {
            AdLogUtil.Log().e(TAG, "media config is not json: " + response);
        }
    }

    /**
     * True when no config is kept or its expire seconds have passed since it was fetched.
     */
    public static boolean isExpires() {
        PreferencesHelper preferences = PreferencesHelper.getInstance();
        String config = preferences.getString(Constants.MEADIA_CONFIG, null);
        if (config == null) {
            return true;
        }
        long expire;
        try {
            expire = new JSONObject(config).optLong("expire") * 1000L;
        } catch (JSONException e) {
            return true;
        }
        long age = System.currentTimeMillis() - preferences.getLong(KEY_FETCH_TIME, 0);
        return age < 0 || age >= expire;
    }

    /**
     * True when the text holds one of the config's sensitive words, in any case.
     */
    public static boolean isSensitive(String text) {
        String config = PreferencesHelper.getInstance().getString(Constants.MEADIA_CONFIG, null);
        if (TextUtils.isEmpty(text) || config == null) {
            return false;
        }
        try {
            JSONArray words = new JSONObject(config).optJSONArray("sensitive_words");
            String lower = text.toLowerCase(Locale.ROOT);
            for (int i = 0; words != null && i < words.length(); i++) {
                String word = words.optString(i);
                if (!word.isEmpty() && lower.contains(word.toLowerCase(Locale.ROOT))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            AdLogUtil.Log().e(TAG, "media config is not json: " + config);
        }
        return false;
    }
}
