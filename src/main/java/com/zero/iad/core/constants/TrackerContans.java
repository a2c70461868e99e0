/*
 * Groups the string codes used when reporting ad events: the result status, whether ad data came
 * from the cache or a fresh request, the network type, the ad platform, and the third-party result
 * status. Each nested interface holds only String fields, which are implicitly public static
 * final.
 */
package com.zero.iad.core.constants;

public class TrackerContans {

    public interface self_result_status_code {
        String success = "200";//success
        String empty_fill = "1001";//没有填充
    }

    public interface self_ad_data_type {
        String cache = "1";//缓存广告
        String request = "2";//请求广告
    }

    public interface net_type {
        String defult = "0";//默认值
        String net_type_Ethernet = "1";//以太网
        String net_type_wifi = "2";//wifi
        String net_type_unknown = "3";//未知
        String net_type_2G = "4";//2G
        String net_type_3G = "5";//3G
        String net_type_4G = "6";//4G
    }

    /**
     * Platform codes here are the numeric strings "0" to "3", separate from the name tags in
     * Constants.
     */
    public interface platform_type {
        String self = "0";
        String admob = "1";
        String fb = "2";
        String start_app = "3";
    }

    public interface third_status_code {
        String success = "200";//success
        String empty_fill = "1001";//没有填充
    }
}
