/*
 * Banner contract: pick a size code, then get the view that displays the ad.
 */
package com.zero.iad.core.impl;

import android.content.Context;
import android.view.View;

public interface IAdBanner {

  /** 设置banner尺寸
   *
   * AdSize.BANNER 320 50
   * AdSize.LARGE_BANNER 320 100
   * AdSize.MEDIUM_RECTANGLE 300 250
   * */
  void setBannerSize(int bannerSize);

  View getBannerView(Context context);
}
