/*
 * Keeps a process-wide mode flag, release by default, and turns it into the server base URL.
 */
package com.zero.adx.config;

import com.zero.adx.constant.Constants;

public class ServerHostConfig {
    public static final int TEST = 1;
    public static final int APP_RELEASE = 0;

    private static int app_Modle = APP_RELEASE; //默认正式环境

    public static int getAppModle() {
        return app_Modle;
    }

    public static void setAppModle(int model) {
        ServerHostConfig.app_Modle = model;
    }

    /**
     * Release mode lets the adx.server.url system property override the built-in address, and TEST
     * uses the test address. Any other value, such as 5, falls back to the release address without
     * reading the property.
     */
    public static String getServerUrl() {
        String url;
        switch (getAppModle()) {
            case APP_RELEASE:
                url = System.getProperty("adx.server.url", Constants.HOST.ADN_SERVER_ADDRESS);
                break;
            case TEST:
                url = Constants.HOST.ADN_TEST_SERVER_ADDRESS;
                break;
            default:
                url = Constants.HOST.ADN_SERVER_ADDRESS;
        }
        return url;
    }
}
