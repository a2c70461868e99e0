/*
 * Holds process-wide static settings: which endpoint set the URL getters return, an optional host
 * override, the channel, the step callback, current session details and the session interval.
 * Every URL getter picks alpha endpoints first, then test, then online, and passes the choice
 * through onServer.
 */
package com.transsion.athena.data;

import android.os.Bundle;

import com.transsion.athena.constant.Constants;
import com.transsion.athena.utils.AthenaUtils;

public class Config {
    /**
     * 测试模式设置
     */
    private static boolean testMode = false;

    public static void setTest(boolean test) {
        // Has no effect on the URL getters while alphaMode is true, because they test alphaMode
        // first.
        testMode = test;
    }

    private static boolean alphaMode = false;

    /**
     * The system property "athena.server.url" (scheme://host:port, e.g. a server on this machine)
     * replaces the host of the URLs below, keeping their paths.
     */
    private static String onServer(String url) {
        String server = System.getProperty("athena.server.url");
        // The search for '/' starts two characters past the first "//", so it skips the scheme and
        // lands on the start of the path, which is appended to the property value. The property is
        // read on each call, so a change applies to the next URL requested.
        return server == null ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    public static String getLogConfigUrl() {
        if (alphaMode) {
            return onServer(Constants.ALPHA_LOG_CONFIG_URL);
        }
        if (testMode) {
            return onServer(Constants.TEST_LOG_CONFIG_URL);
        }
        return onServer(Constants.ONLINE_LOG_CONFIG_URL);
    }

    public static String getUploadUrl() {
        if (alphaMode) {
            return onServer(Constants.ALPHA_UPLOAD_URL);
        }
        if (testMode) {
            return onServer(Constants.TEST_UPLOAD_URL);
        }
        return onServer(Constants.ONLINE_UPLOAD_URL);
    }

    public static String getAthenaConfigUrl() {
        if (alphaMode) {
            return onServer(Constants.ALPHA_ATHENA_CONFIG_URL);
        }
        if (testMode) {
            return onServer(Constants.TEST_ATHENA_CONFIG_URL);
        }
        return onServer(Constants.ONLINE_ATHENA_CONFIG_URL);
    }

    /**
     * 渠道配置
     */
    private static String channel = "";

    public static void setChannel(String mChannel) {
        channel = mChannel;
    }

    public static String getChannel() {
        return channel;
    }

    /**
     * 面向开发者开放的回调参数
     */
    private static StepCallBack stepCallBack = new StepCallBack() {
        @Override
        public void step(int tid, int step, String msg) {
        }
    };

    public static StepCallBack getStepCallBack() {
        return stepCallBack;
    }

    public static void setStepCallBack(StepCallBack callBack) {
        stepCallBack = callBack;
    }

    /**
     * 缓存Bundle的sessionid
     */
    private static String sessionId = "";
    private static int sessionTid = 0;

    public static void setSessionId(String id) {
        sessionId = id;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionData(Bundle data) {
        sessionData = data;
    }

    public static void setSessionTid(int sessionTid) {
        Config.sessionTid = sessionTid;
    }

    public static int getSessionTid() {
        return sessionTid;
    }

    public static Bundle getSessionData() {
        return sessionData;
    }

    private static Bundle sessionData;

    private static long lastTrackTime;

    public static void setLastTrackTime(long time) {
        lastTrackTime = time;
    }

    public static long getLastTrackTime() {
        return lastTrackTime;
    }

    private static long sessionInterval = Constants.SESSION_INTERVAL;

    public static void setSessionInterval(long session) {
        // Zero leaves the previous value in place; other values, even negative ones, are stored
        // and left for getSessionInterval to screen.
        if (session != 0) {
            sessionInterval = session;
            AthenaUtils.LOG.i("set sessionInterval:" + session);
        }
    }

    public static long getSessionInterval() {
        // Too-short intervals fall back to the 10-minute default, not to the 5-minute floor:
        // setSessionInterval(60000) stores 60,000, and this returns 600,000.
        if (sessionInterval < Constants.SESSION_INTERVAL_MIN) {
            return Constants.SESSION_INTERVAL;
        }
        return sessionInterval;
    }
}
