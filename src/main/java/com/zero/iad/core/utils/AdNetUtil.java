/*
 * Turns the code from NetUtil.getNetworkType() into a string: -101 becomes "2", 0 to 3 become "3"
 * to "6", and any other value becomes "0".
 */
package com.zero.iad.core.utils;

import com.transsion.core.utils.NetUtil;

public class AdNetUtil {

    /**
     * 获取网络类型
     */
    public static final String getNetType() {
        switch (NetUtil.getNetworkType()) {
            case -101:
                return "2";
            case 0:
                return "3";
            case 1:
                return "4";
            case 2:
                return "5";
            case 3:
                return "6";
            default:
                return "0";
        }
    }

}
