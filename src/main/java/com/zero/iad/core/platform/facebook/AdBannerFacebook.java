/*
 * Wraps a Facebook ads SDK banner AdView behind the library's IAdBanner interface. Callers set the
 * placement id and size, call isAdAccepted to store the AdItem, call getBannerView to build the
 * view and its listener, then call loadAd to start the request. SDK load and error callbacks are
 * reported to the event tracker and passed to the TAdListener only while isNotTimeOut() holds, and
 * clicks fire the item's click tracking URLs. destroy detaches the listener and drops the view, so
 * another load needs a fresh getBannerView.
 */
package com.zero.iad.core.platform.facebook;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.zero.iad.core.R;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdBanner;
import com.zero.iad.core.impl.IAdPlatform;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.BasePlatform;
import com.zero.iad.core.stat.EventTrackerHelper;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.PlatformUtil;

import java.util.HashMap;

public class AdBannerFacebook extends BasePlatform implements IAdBanner, IAdPlatform {

  private int bannerSize;

  private String placementId;

  private AdView adView;

  private AdItem adItem;

  private AdSize adSize;

  private TAdListener adListener;

  /**
   * Time of the last click that was passed on; it starts at 0, so the first click always gets
   * through.
   */
  private long lastClickTime;

  public AdBannerFacebook(IAd parent) {
    super(parent);
  }

  @Override public void setBannerSize(int bannerSize) {
    this.bannerSize = bannerSize;
  }

  @SuppressWarnings("deprecation")
  @Override public View getBannerView(Context context) {
    // Maps bannerSize to an SDK AdSize: 0 gives the 50-high banner, 1 the 90-high one and 2 the
    // interstitial size; any other value leaves adSize as an earlier call set it, or null on the
    // first call.
    switch (bannerSize) {
      case 0:
        adSize = AdSize.BANNER_HEIGHT_50;
        break;
      case 1:
        adSize = AdSize.BANNER_HEIGHT_90;
        break;
      case 2:
        adSize = AdSize.INTERSTITIAL;
        break;
    }

    // placementId must already be set; each call builds a new view, and that view is the one
    // loadAd and destroy act on.
    adView = new AdView(context, placementId, adSize);

    adView.setAdListener(new AdListener() {
      @Override public void onError(Ad ad, AdError adError) {
        if (isNotTimeOut()) {
          AdLogUtil.Log().e("AdBannerFacebook", adError.getErrorMessage());
          HashMap<String, String> eventMap = getEvevtMap();
          // type_code 2 with the SDK error code as status; onAdLoaded sends the same type_code
          // with status 200.
          eventMap.put("type_code", "2");
          eventMap.put("status", String.valueOf(adError.getErrorCode()));
          EventTrackerHelper.trackthirdEvent(parent, eventMap, true);
          TAdError tAdError = PlatformUtil.getAdError(adError.getErrorCode());
          if (adListener != null) {
            adListener.onError(tAdError);
          }
        }
      }

      @Override public void onAdLoaded(Ad ad) {
        if (isNotTimeOut()) {
          HashMap<String, String> eventMap = getEvevtMap();
          eventMap.put("type_code", "2");
          eventMap.put("status", "200");
          EventTrackerHelper.trackthirdEvent(parent, eventMap, true);
          if (adListener != null) {
            adListener.onAdLoaded();
          }
        }
      }

      @Override public void onAdClicked(Ad ad) {
        long clickTime = System.currentTimeMillis();
        // ignore repeated clicks within 2 seconds
        if (clickTime - lastClickTime > 2000L) {
          if (adItem != null && adItem.getClkUrlsList() != null) {
            LogRequest.syncUpdateCLKLogRequest("", adItem.getClkUrlsList(), adItem.getCacheNum());
          }
          if (adListener != null) {
            adListener.onAdClicked();
          }
          lastClickTime = clickTime;
        }
      }

      @Override public void onLoggingImpression(Ad ad) {

      }
    });
    startTime = System.currentTimeMillis();
    return adView;
  }

  @Override public boolean isPlatformExists() {
    return false;
  }

  @Override public void loadAd() {
    AdLogUtil.Log().d("AdBannerFacebook", R.string.request_fb_banner);
    // adView is created in getBannerView, so that method must run first or this call throws a
    // NullPointerException.
    adView.loadAd();
  }

  @Override public boolean isAdAccepted(AdItem adItem) {
    // The item is stored even when it is rejected; a null item or one from another source returns
    // false. onAdClicked reads its click URLs.
    this.adItem = adItem;
    return (this.adItem != null
        && this.adItem.getAdSource() == AdSource.AD_FAN);
  }

  @Override public void setPlacementId(String placeId) {
    this.placementId = placeId;
  }

  @Override public void setAdListener(TAdListener adListener) {
    this.adListener = adListener;
  }

  @Override public void destroy() {
    if (adView != null) {
      // The listener is removed before the view is destroyed so the SDK cannot call back into this
      // object; nulling adView makes a second destroy only log.
      adView.setAdListener(null);
      adView.destroy();
      adView = null;
    }
    AdLogUtil.Log().d("AdBannerFacebook", "destroy");
  }
}
