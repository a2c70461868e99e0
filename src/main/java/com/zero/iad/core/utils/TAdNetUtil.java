/*
 * Translates NetUtil's raw network codes into this SDK's numeric codes or display names. It also
 * reports a no-fill error when the stored "ad_flag" preference turns media off.
 */
package com.zero.iad.core.utils;

import com.transsion.core.utils.NetUtil;
import com.zero.iad.core.bean.TAdError;

public class TAdNetUtil {

  /**
   * Maps -101 (Wi-Fi) to 2, 1 (2G) to 4, 2 (3G) to 5 and 3 (4G) to 6. Every other code, including
   * -1 and 0, becomes 0.
   */
  public static int getCurrentNetworkType() {
    int result;
    switch (NetUtil.getNetworkType()) {
      case -101:
        result = 2;
        break;
      case 1:
        result = 4;
        break;
      case 2:
        result = 5;
        break;
      case 3:
        result = 6;
        break;
      default:
        result = 0;
        break;
    }

    return result;
  }

  public static String getCurrentNetworkTypeName() {
    String type = "Unkown";
    // the cases are the raw NetUtil network codes
    switch (NetUtil.getNetworkType()) {
      case -101:
        type = "Wi-Fi";
        break;
      case -1:
        type = "Unavailable";
        break;
      case 0:
        type = "Unkown";
        break;
      case 1:
        type = "2G";
        break;
      case 2:
        type = "3G";
        break;
      case 3:
        type = "4G";
        break;
      default:
        break;
    }

    return type;
  }

  public static TAdError checkMediaConfig() {
    // A missing "ad_flag" reads as 1. Only the value 2 yields ADMEDIA_NO_FILL, and any other value
    // returns null, meaning no error.
    long type = PreferencesHelper.getInstance().getInt("ad_flag", 1);
    TAdError error = null;
    if (type == 2L) {
      error = TAdError.ADMEDIA_NO_FILL;
    }

    return error;
  }
}
