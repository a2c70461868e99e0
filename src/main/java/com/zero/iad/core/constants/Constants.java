/*
 * Holds fixed configuration strings for the ad code: server addresses for media configuration and
 * ad requests, preference keys for the ad cache and configuration, HTTP parameter names and
 * values, ad platform tags and device brand tags. Three receiver action names are not constants.
 * initNotification builds them from the host app's package name, so they stay null until it has
 * run and differ from one host app to another.
 */
package com.zero.iad.core.constants;

import com.transsion.core.utils.AppUtil;

public class Constants {

    /**
     * http request protocol version
     */
    public static final String protocolV = "1.1";
    /**
     * ad media config request url
     */
    public static final String MEDIA_CONFIG_ADD = "https://ads.adserver.example/index.php?r=media-config/indexv1";
    /**
     * Ad request base addresses for the different server environments; the two port-90 entries
     * hold the same value.
     */
    public static final String ADN_TEST_SERVER_ADDRESS_90 = "http://dev.adserver.example:90/tad/v2";
    public static final String ADN_TEST_SERVER_ADDRESS = "http://test2.adserver.example/tad/v2";
    public static final String ADN_SERVER_ADDRESS = "https://api.adserver.example/tad/v2";
    public static final String ADN_DEBUG_SERVER_ADDRESS_90 = "http://dev.adserver.example:90/tad/v2";
    public static final String ADN_DEBUG_SERVER_ADDRESS = "http://dev.adserver.example/tad/v2";
    public static final String TEST_MEDIA_CONFIG = "https://test3.adserver.example/index.php?r=media-config/indexv1";

    // 广告缓存
    public static final String AD_CACHE = "ad_cache";
    /**
     * Set by initNotification and null until that call, so any read before it gets null.
     */
    public static String RECEIVER_ACTION_INTERSTITIALAD;
    public static String RECEIVER_INTERSAD_SHOW;
    public static String RECEIVER_INTERSAD_ERROR;
    // 配置
    public static final String MEADIA_CONFIG = "media_config";
    public static final String OS = "Android";
    public static final String CONTROL_PARAMS = "control_params";
    public static final String FIRST_BOOT = "first_boot";
    /**
     * http 参数常量
     */
    public static final String KEY_MEDIAID = "mediaid";
    public static final String KEY_MEDIALANG = "lang";
    public static final String KEY_MEDIAV = "mediav";
    public static final String VALUE_MEDIAID = "001";
    public static final String PLATFORM_SELF = "self";
    public static final String PLATFORM_ADMOB = "admob";
    public static final String PLATFORM_FACEBOOK = "fan";
    public static final String DEVICE_MSG_ITEL = "itel";
    public static final String DEVICE_MSG_infinix = "infinix";
    public static final String DEVICE_MSG_TECNO = "tecno";

    /**
     * 初始化Receiver Action
     */
    public static void initNotification() {
        // The suffix is appended to the host package name, so package com.foo gives
        // com.foo.interstitialad_action and two apps never share an action string.
        Constants.RECEIVER_ACTION_INTERSTITIALAD = AppUtil.getPkgName() + ".interstitialad_action";
        Constants.RECEIVER_INTERSAD_SHOW = AppUtil.getPkgName() + ".intersad_show";
        Constants.RECEIVER_INTERSAD_ERROR = AppUtil.getPkgName() + ".intersad_error";
    }
}
