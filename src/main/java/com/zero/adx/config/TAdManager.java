/*
 * Holds the SDK configuration in one static AdConfig that other code reads through static getters.
 * Callers fill an AdConfigBuilder, call build() and pass the result to init(). While adConfig is
 * null, init stores the config and sets up the broadcast action names in Constants; once it is
 * set, further init calls are ignored. Until then the getters return -1, an empty string and
 * false, and setDebug does nothing.
 */
package com.zero.adx.config;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zero.adx.constant.Constants;

public final class TAdManager {

    private static final String TAG = "TAdManager";

    private static AdConfig adConfig;

    public static int getAppId() {
        // Reads the private field of the nested AdConfig directly, which Java permits from the
        // enclosing class.
        return adConfig != null ? adConfig.AppId : -1;
    }

    public static String getAppToken() {
        return adConfig != null ? adConfig.appToken : "";
    }

    public static boolean isDebug() {
        return adConfig != null ? adConfig.isDebug : false;
    }

    public static void setDebug(boolean isDebug) {
        if (adConfig != null) {
            adConfig.isDebug = isDebug;
        }
    }

    /**
     * Constants.initNotification is called here right after the config is stored, so the
     * RECEIVER_* names are built only on the call that sets the config.
     */
    public static void init(@NonNull AdConfig config) {
        if (null == adConfig) {
            adConfig = config;
            Constants.initNotification();
        }
    }

    public static final class AdConfig {

        private int AppId = -1;
        private String appToken = "";
        private boolean isDebug = false;
        private final String applicationId;

        public AdConfig(AdConfigBuilder builder) {
            this.AppId = builder.getAppId();
            this.appToken = builder.getAppToken();
            this.isDebug = builder.isDebug();
            this.applicationId = builder.getApplicationId();
        }
    }

    /**
     * Validation lives in the setters alone: each rejects -1 or an empty string with a
     * RuntimeException. A build() with those setters never called still keeps the defaults of -1
     * and empty strings.
     */
    public static final class AdConfigBuilder {
        private int AppId = -1;
        private boolean isDebug = false;
        private String appToken = "";
        private String applicationId = "";

        public AdConfigBuilder() {
        }

        public int getAppId() {
            return AppId;
        }

        public boolean isDebug() {
            return isDebug;
        }

        public AdConfigBuilder setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        public AdConfigBuilder setAppToken(String appToken) {
            if (TextUtils.isEmpty(appToken)) {
                throw new RuntimeException("please enter useful appid");
            }
            this.appToken = appToken;
            return this;
        }

        public String getAppToken() {
            return appToken;
        }

        public AdConfigBuilder setAppId(int appId) {
            if (appId == -1) {
                throw new RuntimeException("please enter useful appid");
            }
            this.AppId = appId;
            return this;
        }

        public AdConfigBuilder setApplicationIdForStartAd(String applicationId) {
            if (TextUtils.isEmpty(applicationId)) {
                throw new RuntimeException("please enter useful applicationId");
            }
            this.applicationId = applicationId;
            return this;
        }

        public String getApplicationId() {
            return applicationId;
        }

        /**
         * 从build()方法中返回AdConfig对象.
         *
         * @return AdConfig
         */
        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
