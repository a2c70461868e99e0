/*
 * Gathers shared keys, addresses and numeric codes for the ad SDK, mostly as compile-time
 * constants grouped in nested interfaces. The three RECEIVER_* broadcast action names are the
 * exception: they stay null until initNotification builds them from the app package name.
 */
package com.zero.adx.constant;

import com.transsion.core.utils.AppUtil;

public class Constants {

    //上次加载广告时间的保存
    public static final String SP_KEY_LAST_LOAD = "config_last_load_time"; //用来保存上次加载广告的时间

    //广告之间的最小间隔时间
    public static final String SK_KEY_OFFDUR = "config_offdur_time"; //插屏间隔时间

    /**
     * Mutable static fields written by initNotification; reading them before it runs gives null.
     */
    public static String RECEIVER_ACTION_INTERSTITIALAD; //  广播显示插屏广告
    public static String RECEIVER_INTERSAD_SHOW; //插屏广告展示
    public static String RECEIVER_INTERSAD_ERROR; //插屏广告异常

    //当前的广告间隔时间是否为默认时间
    public static final int DEFAULT_OFFDUR = 1;//1表示为默认值

    public static final String AD_FLAG = "ad_flag";

    /**
     * Prefixes each suffix with the package name, so an app with package com.example.app gets
     * com.example.app.adx_inters_action. Calling it again overwrites all three strings.
     */
    public static void initNotification() {
        RECEIVER_ACTION_INTERSTITIALAD = AppUtil.getPkgName() + ".adx_inters_action";

        RECEIVER_INTERSAD_SHOW = AppUtil.getPkgName() + ".adx_inters_show";

        RECEIVER_INTERSAD_ERROR = AppUtil.getPkgName() + ".adx_inters_error";
    }

    public interface BrandType {
        String DEVICE_MSG_ITEL = "itel";
        String DEVICE_MSG_TECNO = "tecno";
        String DEVICE_MSG_infinix = "infinix";
    }

    public interface HOST {
        String ADN_SERVER_ADDRESS = "https://adx-api.ads.example";
        String ADN_TEST_SERVER_ADDRESS = "http://test.ads-test.example:90";
        String MEDIA_CONFIG_EVENT = "/ssp/conf/v1/ad";
        /**
         * Joined at compile time from the release address and the config path, so it does not
         * follow ServerHostConfig's test mode or the adx.server.url property.
         */
        String MEDIA_CONFIG_URL = ADN_SERVER_ADDRESS + MEDIA_CONFIG_EVENT;

        String API = "/svr/api/v1/reqad";

    }

    public interface ResponseCode {
        int BUSINESS_SUCCESS_CODE = 0;//表示成功
    }

    /*******
     * AD Banner  广告标准大小
     */
    public interface AdBannerSize {
        /**
         * These sizes are indexes starting at 0, while AdType and CrvType below start at 1.
         */
        int AD_BANNER_SIZE_320x50 = 0;
        int AD_BANNER_SIZE_320x100 = 1;
        int AD_BANNER_SIZE_320x200 = 2;
        int AD_BANNER_SIZE_300x250 = 3;
    }


    /*****
     *  广告类型
     */
    public interface AdType {
        int BANNER = 1;
        int INTERSTITIAL = 2;
        int NATIVE = 3;
        int ENTIRETY = 4;
    }

    /*****
     *  广告副类型
     */
    public interface CrvType {
        int BANNER_IMAGE = 1;
        int BANNER_IMAGE_TEXT = 2;
        int BANNER_TEXT = 3;
        int BANNER_HTML = 4;
        int INTERSTITIAL_HALF_SCREEN_IMAGE = 5;
        int INTERSTITIAL_FULL_SCREEN_IMAGE = 6;
        int INTERSTITIAL_HTML = 7;
    }


    /********
     *  网页打开模式
     */
    public static class WebViewFlag {
        public static final int WEBVIEW_CHROME = 1; //系统Chrome模式
        public static final int WEBVIEW_SELF = 2;  //自带Webview画面启动模式
        public static final int WEBVIEW_DEEPLINK = 3;
    }

    /*****
     * 广告加载模式
     */
    public interface LoadType {
        int CACHE = 0; //从缓存中加载
        int NET = 1;  // 从网络重新加载
    }
}
