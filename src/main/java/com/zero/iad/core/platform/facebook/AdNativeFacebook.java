/*
 * Loads a Facebook ads SDK NativeAd, converts it to the library's TAdNativeInfo and binds it to
 * the caller's views. isAdAccepted must first store an AdItem, because loadAd does nothing without
 * one. loadAd then replaces any earlier NativeAd and starts a request whose callbacks report to
 * the event tracker and the TAdListener while isNotTimeOut() holds. A loaded ad whose title or
 * description MediaControl flags as sensitive is reported as an error. registerViewForInteraction
 * counts the impression and fires the item's trackers. destroy clears the item and the listener,
 * so both must be set again before reuse.
 */
package com.zero.iad.core.platform.facebook;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.transsion.core.CoreUtil;
import com.zero.iad.core.R;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.config.MediaControl;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdNativePlatform;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.BasePlatform;
import com.zero.iad.core.stat.EventTrackerHelper;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.PlatformUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AdNativeFacebook extends BasePlatform
    implements IAdNativePlatform {

  private NativeAd nativeAd;

  private AdItem adItem;

  private TAdListener adListener;

  private String placementId;

  public AdNativeFacebook(IAd parent) {
    super(parent);
  }

  @Override public boolean isPlatformExists() {
    return false;
  }

  /**
   * Gives access to the raw SDK ad; it is null before the first load that runs, and each such load
   * replaces it.
   */
  public NativeAd getNativeAd() {
    return nativeAd;
  }

  @Override public void loadAd() {
    // Without an accepted item nothing is requested and no callback fires, so a caller waiting on
    // the listener gets neither onAdLoaded nor onError.
    if (adItem != null) {
      if (nativeAd != null) {
        // The previous ad is destroyed before a new one is built, so only one NativeAd is held at
        // a time.
        nativeAd.destroy();
      }
      nativeAd = new NativeAd(CoreUtil.getContext(),placementId);
      AdLogUtil.Log().d("AdNativeFacebook", R.string.request_fb_native);
      nativeAd.setAdListener(new AdListener() {
        @Override public void onError(Ad ad, AdError adError) {
          AdLogUtil.Log().e("AdNativeFacebook", adError.getErrorMessage());
          // The error is mapped before the timeout check, but if the check fails it is only
          // logged.
          TAdError tAdError = PlatformUtil.getAdError(adError.getErrorCode());
          if (isNotTimeOut()) {
            HashMap<String, String> eventMap = getEvevtMap();
            eventMap.put("type_code", "2");
            eventMap.put("status", String.valueOf(adError.getErrorCode()));
            EventTrackerHelper.trackthirdEvent(parent, eventMap, true);
            if (adListener != null) {
              adListener.onError(tAdError);
            }
          }
        }

        @Override public void onAdLoaded(Ad ad) {
          if (isNotTimeOut()) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            AdLogUtil.Log().d("AdNativeFacebook", time + " : facebook nativeAd onAdLoaded");
            // A null ad reports nothing to the tracker or the listener.
            if (ad != null) {
              AdLogUtil.Log().d("AdNativeFacebook", R.string.request_fb_complete);
              TAdNativeInfo tAdNativeInfo = PlatformUtil.getTAdNativeInfo(ad);
              // If either field is flagged, the load counts as failed: the tracker gets
              // SENSITIVE_ERROR's code as status, and the listener gets onError instead of
              // onAdLoaded with the info.
              if (MediaControl.isSensitive(tAdNativeInfo.getTitle())
                  || MediaControl.isSensitive(tAdNativeInfo.getDescription())) {
                HashMap<String, String> eventMap = getEvevtMap();
                eventMap.put("type_code", "2");
                eventMap.put("status", String.valueOf(TAdError.SENSITIVE_ERROR.getErrorCode()));
                EventTrackerHelper.trackthirdEvent(parent, eventMap, true);
                if (adListener != null) {
                  adListener.onError(TAdError.SENSITIVE_ERROR);
                }
              } else {
                HashMap<String, String> eventMap = getEvevtMap();
                eventMap.put("type_code", "2");
                eventMap.put("status", "200");
                EventTrackerHelper.trackthirdEvent(parent, eventMap, true);
                if (adListener != null) {
                  adListener.onAdLoaded(tAdNativeInfo);
                }
              }
            }
          }
        }

        // There is no repeat-click guard here: every SDK click fires the click URLs and
        // onAdClicked.
        @Override public void onAdClicked(Ad ad) {
          SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          String time = simpleDateFormat.format(new Date(System.currentTimeMillis()));
          AdLogUtil.Log().d("AdNativeFacebook", time + " : facebook nativeAd onAdClicked");
          if (adItem != null && adItem.getClkUrlsList() != null) {
            LogRequest.syncUpdateCLKLogRequest("", adItem.getClkUrlsList(), adItem.getCacheNum());
          }
          if (adListener != null) {
            adListener.onAdClicked();
          }
        }

        @Override public void onLoggingImpression(Ad ad) {

        }
      });
      AdLogUtil.Log().d("AdNativeFacebook", "facebook nativeAd called loadAd");
      startTime = System.currentTimeMillis();
      nativeAd.loadAd();
    }
  }

  @Override
  public void registerViewForInteraction(View view, List<View> clickableViews, TAdNativeInfo info) {
    // Binds only when a view is given and the ad has finished loading; otherwise no impression is
    // counted and onAdShow does not fire.
    if (view != null && nativeAd != null && nativeAd.isAdLoaded()) {
      nativeAd.registerViewForInteraction(view, clickableViews);
      if (adItem != null && adItem.getImptrackers() != null) {
        LogRequest.syncUpdateLogRequest("", adItem.getImptrackers(),
            adItem.getCacheNum());
      }
      if (adListener != null) {
        adListener.onAdShow();
      }
    }
  }

  @Override public void unregisterView() {
    if (nativeAd != null) {
      nativeAd.unregisterView();
    }
  }

  /**
   * The info argument is ignored; both overloads unbind the single current ad.
   */
  @Override public void unregisterView(TAdNativeInfo info) {
    if (nativeAd != null) {
      nativeAd.unregisterView();
    }
  }

  @Override public boolean isAdAccepted(AdItem adItem) {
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
    if (nativeAd != null) {
      nativeAd.destroy();
    }
    // After this, loadAd does nothing until isAdAccepted stores an item again, and setAdListener
    // must be called again before results can reach a caller.
    if (adItem != null) {
      adItem = null;
    }
    if (adListener != null) {
      adListener = null;
    }
    AdLogUtil.Log().d("AdNativeFacebook", "destroy");
  }
}
