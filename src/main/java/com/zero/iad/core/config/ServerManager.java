package com.zero.iad.core.config;

import com.zero.iad.core.constants.Constants;

/**
 * Which ad server the SDK talks to. The system property "iad.server.url" (scheme://host:port, e.g.
 * a server on this machine) replaces the host of the SDK's URLs, keeping their paths.
 */
public class ServerManager {

    /**
     * 0 is production; any other mode uses the test servers.
     */
    private static int appModle = 0;

    public static int getAppModle() {
        return appModle;
    }

    /**
     * The bid request URL.
     */
    public static String getServerUrl() {
        return onServer(appModle != 0 ? Constants.ADN_TEST_SERVER_ADDRESS : Constants.ADN_SERVER_ADDRESS);
    }

    public static String onServer(String url) {
        String server = System.getProperty("iad.server.url");
        return server == null ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }
}
