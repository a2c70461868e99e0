/*
 * Loads and shows a Facebook ads SDK interstitial for the library's IAdInterstitial interface.
 * Each loadAd releases any earlier ad, builds a new InterstitialAd from the app-wide context,
 * attaches a listener and starts the request. Load and error results are tracked and forwarded
 * only while isNotTimeOut() holds. show displays a loaded ad and fires the stored AdItem's
 * impression trackers, clicks fire its click URLs behind a two-second repeat guard, and dismissal
 * frees the ad, so isLoaded stays false until the next loadAd.
 */
package com.zero.iad.core.platform.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.transsion.core.CoreUtil;
import com.zero.iad.core.R;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdInterstitial;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.BasePlatform;
import com.zero.iad.core.stat.EventTrackerHelper;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.PlatformUtil;

import java.util.HashMap;

public class AdInterstitialFacebook extends BasePlatform implements IAdInterstitial {

  private InterstitialAd interstitialAd;

  private AdItem adItem;

  private TAdListener adListener;

  private String placementId;

  private long lastClickTime;

  public AdInterstitialFacebook(IAd parent) {
    super(parent);
  }

  @Override public boolean isPlatformExists() {
    return false;
  }

  @Override public void loadAd() {
    AdLogUtil.Log().d("AdInterstitialFacebook", R.string.request_fb_interstitial);
    // Frees the ad from any earlier load and detaches its listener, so only the new ad reports
    // into this object.
    destroy();
    // The context comes from CoreUtil, which is why setContext has nothing to do; placementId must
    // be set before this call.
    interstitialAd = new InterstitialAd(CoreUtil.getContext(), placementId);
    interstitialAd.setAdListener(new InterstitialAdListener() {
      @Override public void onInterstitialDisplayed(Ad ad) {

      }

      @Override public void onInterstitialDismissed(Ad ad) {
        // A shown interstitial is not reused: it is freed here, after which isLoaded returns false
        // and show does nothing until loadAd runs again.
        if (interstitialAd != null) {
          interstitialAd.setAdListener(null);
          interstitialAd.destroy();
          interstitialAd = null;
        }
        if (adListener != null) {
          adListener.onAdClosed();
        }
      }

      @Override public void onError(Ad ad, AdError adError) {
        // Logged before the timeout check, so a late error still reaches the log but not the
        // tracker or the listener.
        AdLogUtil.Log().e("AdInterstitialFacebook", adError.getErrorMessage());
        if (isNotTimeOut()) {
          HashMap<String, String> eventMap = getEvevtMap();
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
          lastClickTime = clickTime;
          if (adListener != null) {
            adListener.onAdClicked();
          }
        }
      }

      @Override public void onLoggingImpression(Ad ad) {

      }
    });
    startTime = System.currentTimeMillis();
    interstitialAd.loadAd();
  }

  @Override public void show() {
    // Does nothing if no ad is loaded or the ad was already dismissed; the impression trackers and
    // onAdShow fire right after the SDK show call, not from onLoggingImpression, which is empty.
    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
      interstitialAd.show();
      if (adItem != null && adItem.getImptrackers() != null) {
        LogRequest.syncUpdateLogRequest("", adItem.getImptrackers(), adItem.getCacheNum());
      }
      if (adListener != null) {
        adListener.onAdShow();
      }
    }
  }

  @Override public boolean isLoaded() {
    return interstitialAd != null && interstitialAd.isAdLoaded();
  }

  @Override public boolean isAdAccepted(AdItem adItem) {
    // Stores the item even when it is rejected; returns true only for a non-null item whose source
    // is AD_FAN. show and onAdClicked read its tracker URLs.
    this.adItem = adItem;
    return (this.adItem != null
        && this.adItem.getAdSource() == AdSource.AD_FAN);
  }

  @Override public void setContext(Context context) {

  }

  @Override public void setPlacementId(String placeId) {
    this.placementId = placeId;
  }

  @Override public void setAdListener(TAdListener adListener) {
    this.adListener = adListener;
  }

  @Override public void destroy() {
    // adItem and adListener are kept here, so loadAd can run again after destroy without setting
    // them anew.
    if (interstitialAd != null) {
      interstitialAd.setAdListener(null);
      interstitialAd.destroy();
      interstitialAd = null;
    }
    AdLogUtil.Log().d("AdInterstitialFacebook", "destroy");
  }
}
