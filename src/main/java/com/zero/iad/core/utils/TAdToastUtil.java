/*
 * Forwards toast calls to ToastUtil only while TAdManager.isDebug() is true. In release builds
 * each call is a no-op.
 */
package com.zero.iad.core.utils;

import com.transsion.core.utils.ToastUtil;
import com.zero.iad.core.config.TAdManager;

public class TAdToastUtil {

  public static void showToast(int message) {
    if (TAdManager.isDebug()) {
      ToastUtil.showToast(message);
    }
  }

  public static void showToast(String message) {
    if (TAdManager.isDebug()) {
      ToastUtil.showToast(message);
    }
  }

  public static void showLongToast(int message) {
    if (TAdManager.isDebug()) {
      ToastUtil.showLongToast(message);
    }

  }

  public static void showLongToast(String message) {
    if (TAdManager.isDebug()) {
      ToastUtil.showLongToast(message);
    }
  }
}
