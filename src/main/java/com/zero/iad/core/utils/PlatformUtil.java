/*
 * Static helpers for a self-served ad flow, with no shared state. They map numeric error codes
 * onto TAdError and convert AdItem beans into TAdNativeInfo. They route an ad click:
 * "predownload-" links go to an Intercept callback, ".apk" links go to DownloadManager, and other
 * http(s) links open in Chrome, an in-app TAdExposureActivity page or the Play Store, depending on
 * the open flag. The deeplink overload of startActivity tries the deeplink first and falls back
 * into the landing-url overload. That overload, when Chrome is missing, calls back with
 * packageFlag 1, so the two overloads cannot bounce forever.
 */
package com.zero.iad.core.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.transsion.core.utils.ToastUtil;
import com.zero.iad.core.R;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.IntercaptInfor;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.impl.Intercept;
import com.zero.iad.core.stat.EventTracker;
import com.zero.iad.core.stat.EventTrackerImpl;
import com.zero.adx.ui.activity.TAdExposureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlatformUtil {

  /**
   * Two code families share the same errors: 2 and 1000 both give NETWORK_ERROR, and 3 and 1001
   * both give NO_FILL. Any unlisted code, for example 5, gives UNKNOWN_ERROR.
   */
  public static TAdError getAdError(int errorCode) {
    TAdError error;
    switch (errorCode) {
      case 0:
      case 2001:
        error = TAdError.INTERNAL_ERROR;
        break;
      case 2:
      case 1000:
        error = TAdError.NETWORK_ERROR;
        break;
      case 1001:
      case 3:
        error = TAdError.NO_FILL;
        break;
      case 1:
        error = TAdError.ERROR_CODE_INVALID_REQUEST;
        break;
      case 1002:
        error = TAdError.LOAD_TOO_FREQUENTLY;
        break;
      case 2000:
        error = TAdError.SERVER_ERROR;
        break;
      default:
        error = TAdError.UNKNOWN_ERROR;
        break;
    }

    return error;
  }

  /**
   * Text fields are copied only when non-empty, so empty values leave the TAdNativeInfo defaults
   * in place. The source is always AD_SELF.
   */
  private static TAdNativeInfo createNativeInfo(AdItem adItem) {
    TAdNativeInfo nativeInfo = new TAdNativeInfo();
    TAdNativeInfo.Image image = new TAdNativeInfo.Image();
    TAdNativeInfo.Icon icon = new TAdNativeInfo.Icon();
    TAdNativeInfo.Image iconImg = new TAdNativeInfo.Image();
    nativeInfo.setSource(AdSource.AD_SELF);
    nativeInfo.setAdId(adItem.getAdId());
    nativeInfo.setcId(adItem.getcId());
    nativeInfo.setPkgs(adItem.getPkgs());
    if (!TextUtils.isEmpty(adItem.getCallToAction())) {
      nativeInfo.setAdCallToAction(adItem.getCallToAction());
    }

    // The iurl image is used only for adType 1. A non-null structured image below rewrites this
    // same Image object, so it wins over iurl.
    if (!TextUtils.isEmpty(adItem.getIurl()) && adItem.getAdType() == 1) {
      image.setUrl(adItem.getIurl());
      image.setWidth(adItem.getW());
      image.setHeight(adItem.getH());
      nativeInfo.setImage(image);
    }

    if (!TextUtils.isEmpty(adItem.getTitle())) {
      nativeInfo.setTitle(adItem.getTitle());
    }

    if (adItem.getImage() != null) {
      image.setUrl(adItem.getImage().getUrl());
      image.setWidth(adItem.getImage().getW());
      image.setHeight(adItem.getImage().getH());
      nativeInfo.setImage(image);
    }

    // The icon's url and size are copied twice, once as an Icon and once as an Image, so consumers
    // of either form see the same picture.
    if (adItem.getIcon() != null) {
      icon.setIconUrl(adItem.getIcon().getUrl());
      icon.setWidth(adItem.getIcon().getW());
      icon.setHeight(adItem.getIcon().getH());
      nativeInfo.setIcon(icon);

      iconImg.setUrl(adItem.getIcon().getUrl());
      iconImg.setWidth(adItem.getIcon().getW());
      iconImg.setHeight(adItem.getIcon().getH());
      nativeInfo.setIconImage(iconImg);
    }

    if (!TextUtils.isEmpty(adItem.getData())) {
      nativeInfo.setDescription(adItem.getData());
    }

    if (!TextUtils.isEmpty(adItem.getData2())) {
      nativeInfo.setDescription2(adItem.getData2());
    }

    if (!TextUtils.isEmpty(adItem.getLikes())) {
      nativeInfo.setLikes(adItem.getLikes());
    }

    if (!TextUtils.isEmpty(adItem.getSponsored())) {
      nativeInfo.setSponsored(adItem.getSponsored());
    }

    if (!TextUtils.isEmpty(adItem.getDownloads())) {
      nativeInfo.setDownloads(adItem.getDownloads());
    }

    if (!TextUtils.isEmpty(adItem.getRating())) {
      nativeInfo.setRating(adItem.getRating());
    }

    return nativeInfo;
  }

  /**
   * Produces one entry per item, in the same order. An empty list gives an empty list, and adItems
   * itself must not be null.
   */
  public static List<TAdNativeInfo> getTAdNativeInfoList(List<AdItem> adItems) {
    List<TAdNativeInfo> adNativeInfoList = new ArrayList<>();
    for (AdItem adItem : adItems) {
      adNativeInfoList.add(createNativeInfo(adItem));
    }

    return adNativeInfoList;
  }

  /**
   * Returns null for null or for any object that is not an AdItem.
   */
  public static TAdNativeInfo getTAdNativeInfo(Object object) {
    TAdNativeInfo nativeInfo = null;
    if (object != null && object instanceof AdItem) {
      AdItem adItem = (AdItem) object;
      nativeInfo = createNativeInfo(adItem);
    }

    return nativeInfo;
  }

  /**
   * Only the Chrome package is probed. A NameNotFoundException leaves packageInfo null, so the
   * result is false.
   */
  public static boolean isPackageAvilible(Context context) {
    boolean isAvilible = false;
    PackageInfo packageInfo = null;

    try {
      packageInfo = context.getPackageManager().getPackageInfo("com.android.chrome", 0);
    } catch (PackageManager.NameNotFoundException e) {
    }

    if (packageInfo != null) {
      isAvilible = true;
    }

    return isAvilible;
  }

  /**
   * Returns true only for a non-empty, non-predownload http(s) landingUrl that does not end in
   * ".apk" and has open == 2. Each earlier exit returns false in the same order that startActivity
   * branches, so the two stay in step.
   */
  public static boolean isNeedRedirectDpl(Context context, String landingUrl, Intercept intercept, int open, AdItem adItem) {
    if (!TextUtils.isEmpty(landingUrl)) {
      AdLogUtil.Log().d("PlatformUtil", "landingUrl is:=" + landingUrl);
      if (isPreDownLoad(landingUrl)) {
        AdLogUtil.Log().d("PlatformUtil", "PreDownload is true");

        return false;
      }

      if (!landingUrl.startsWith("http://") && !landingUrl.startsWith("https://")) {
        AdLogUtil.Log().d("PlatformUtil", context.getResources().getString(R.string.valid_url));

        return false;
      }
      //apkdownload
      if (landingUrl.endsWith(".apk")) {
        AdLogUtil.Log().d("PlatformUtil", "targetUrl is apk file download with self downloadManager");

        return false;
      }
      //开启webview|chrome|gp
      if (open == 0) {//chrome
        AdLogUtil.Log().d("PlatformUtil", "open flag is WEBVIEW_CHROME");
      } else if (open == 1) {//webview
        AdLogUtil.Log().d("PlatformUtil", "open flag is WEBVIEW_SELF");
      } else if (open == 2) {
        return true;
      } else {
        AdLogUtil.Log().d("PlatformUtil", "webView flag is not in {1,2,3}");
      }
    } else {
      AdLogUtil.Log().e("PlatformUtil", "landingUrl is empty");
    }

    return false;
  }

  /**
   * Checks are ordered: predownload prefix first, then the scheme, then ".apk", then the open
   * flag. A predownload url has no http scheme and would otherwise be rejected by the scheme
   * check.
   */
  public static void startActivity(Context context, String sid, String landingUrl, Intercept intercept, int open, AdItem adItem) {
    if (!TextUtils.isEmpty(landingUrl)) {
      AdLogUtil.Log().e("PlatformUtil", "landingUrl is:=" + landingUrl);
      //是否是predownload地址
      if (isPreDownLoad(landingUrl)) {
        if (intercept != null && adItem != null) {
          // getRealUrl strips the "predownload-" prefix, which isPreDownLoad has just confirmed is
          // present.
          intercept.onclickIntercept(new IntercaptInfor(adItem.getPkgname(),
              adItem.getPkgver(),
              adItem.getPkgmd5(),
              PlatformUtil.getRealUrl(landingUrl)));
        } else {
          AdLogUtil.Log().d("PlatformUtil", "intercept or is adItem null");
        }
        return;
      }

      if (!landingUrl.startsWith("http://") && !landingUrl.startsWith("https://")) {
        AdLogUtil.Log().d("PlatformUtil", context.getResources().getString(R.string.valid_url));
        return;
      }

      //apk下载
      if (landingUrl.endsWith(".apk")) {
        AdLogUtil.Log().e("PlatformUtil", "targetUrl is apk file download with self downloadManager");
        downloadApkWithSelfDownloadManager(context, landingUrl);
        return;
      }

      //开启webview|chrome|gp
      if (open == 0) {//chrome
        //判断chrome是否存在
        if (isPackageAvilible(context)) {
          doStartActivityWithPackageName(context, landingUrl);
        } else {
          // Re-enters through the deeplink overload with an empty deeplink and packageFlag 1, so
          // landingUrl is launched as a plain ACTION_VIEW with no resolve check. This passes a
          // null adItem, which that path never reaches.
          startActivity(context, sid, "", landingUrl, 1, intercept, open, null);
        }
      } else if (open == 1) {//webview
        // adItem is dereferenced for cId and adType here and in the open == 2 branch, so callers
        // must pass a non-null one for these flags.
        Intent intent = new Intent(context, TAdExposureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", landingUrl);
        bundle.putInt("webViewFlag", open);
        bundle.putString("cId", adItem.getcId());
        bundle.putInt("adType", adItem.getAdType());
        bundle.putString("placementId", sid);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      } else if (open == 2) {
        // With no redirect link the landing page opens in TAdExposureActivity, just as for open ==
        // 1, but with webViewFlag 2.
        if (TextUtils.isEmpty(adItem.getRedirectLink())) {//判断是否有跳转链接
          Intent intent = new Intent(context, TAdExposureActivity.class);
          Bundle bundle = new Bundle();
          bundle.putString("url", landingUrl);
          bundle.putInt("webViewFlag", open);
          bundle.putString("cId", adItem.getcId());
          bundle.putInt("adType", adItem.getAdType());
          bundle.putString("placementId", sid);
          intent.putExtras(bundle);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
        } else {
          // If launching the Play Store throws, it is logged and the landing page opens instead. In
          // that case eventTracker is skipped, so the event is recorded only after a successful start.
          try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adItem.getRedirectLink()));
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            eventTracker(sid, adItem.getRedirectLink(), adItem);
          } catch (Exception e) {
            AdLogUtil.Log().e("PlatformUtil", "open redirect link failed:=" + e.getMessage());
            Intent intent = new Intent(context, TAdExposureActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", landingUrl);
            bundle.putInt("webViewFlag", open);
            bundle.putString("cId", adItem.getcId());
            bundle.putInt("adType", adItem.getAdType());
            bundle.putString("placementId", sid);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
          }
        }
      } else {
        AdLogUtil.Log().d("PlatformUtil", "webView flag is not in {1,2,3}");
      }
    } else {
      AdLogUtil.Log().e("PlatformUtil", "landingUrl is empty");
    }
  }

  public static void downloadApkWithSelfDownloadManager(Context context, String targetUrl) {
    // 检查外存可用性
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      if (!TextUtils.isEmpty(targetUrl)) {
        String[] strings = targetUrl.split("/");
        if (strings.length > 0) {
          String targetName = strings[strings.length - 1];
          AdLogUtil.Log().e("PlatformUtil", "targetName is:=" + targetName);
          DownloadManager downloadManager;
          DownloadManager.Request request = new DownloadManager.Request(Uri.parse(targetUrl));
          // The notification stays visible while downloading and after completion.
          request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
          //放在"Android/data/应用包名/files/Download/"下
          request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, targetName);
          request.setTitle(targetName);

          downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
          downloadManager.enqueue(request);
        } else {
          AdLogUtil.Log().e("PlatformUtil", "targetUrl is illegal");
        }
      } else {
        AdLogUtil.Log().e("PlatformUtil", "targetUrl is null or empty");
      }
    } else {
      // This toast goes straight to ToastUtil, so unlike TAdToastUtil it also shows in release
      // builds.
      ToastUtil.showToast("external storage is needed");
    }
  }

  /**
   * A non-empty deeplink wins over landingUrl. With packageFlag 0, the intent is launched only if a handler
   * resolves; otherwise it falls back to the landingUrl flow.
   */
  public static void startActivity(Context context, String sid, String deeplink, String landingUrl, int packageFlag, Intercept intercept, int open, AdItem adItem) {
    String url;
    if (TextUtils.isEmpty(deeplink)) {
      url = landingUrl;
    } else {
      url = deeplink;
    }

    // FLAG_ACTIVITY_NEW_TASK lets the launch work from a non-Activity context.
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    Uri uri = Uri.parse(url);
    intent.setData(uri);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    //packageFlag为0时先检查是否有app能处理
    if (packageFlag == 0) {
      PackageManager packageManager = context.getPackageManager();
      // 只有在确定有app处理的情况下应该跳转
      if (packageManager.queryIntentActivities(intent, 0).size() > 0 && packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
        context.startActivity(intent);
        return;
      } else {
        startActivity(context, sid, landingUrl, intercept, open, adItem);
      }
    } else {
      // Any packageFlag other than 0 launches without checking for a handler, so a missing handler
      // surfaces as the exception thrown by startActivity.
      context.startActivity(intent);
    }
  }

  /**
   * @Description 利用包名打开chrome
   */
  public static void doStartActivityWithPackageName(Context context, String url) {
    // Pinning the Chrome package makes the view open in Chrome rather than showing a chooser.
    // Callers check isPackageAvilible first.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    intent.setPackage("com.android.chrome");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  public static boolean isPreDownLoad(String url) {
    if (!TextUtils.isEmpty(url) && url.startsWith("predownload-")) {
      return true;
    }

    return false;
  }

  public static String getRealUrl(String url) {
    String target = "";
    if (!TextUtils.isEmpty(url)) {
      target = url.substring(12);
    }

    return target;
  }

  /**
   * Returns value only when drawable is null. Otherwise a BitmapDrawable reports its bitmap width,
   * and any other drawable reports its intrinsic width. A non-positive result is clamped to 0, so
   * a drawable with no intrinsic size (-1) gives 0.
   */
  public static int getDrawableWidth(Drawable drawable, int value) {
    int result = value;
    if (drawable != null) {
      if (drawable instanceof BitmapDrawable) {
        result = ((BitmapDrawable) drawable).getBitmap().getWidth();
        AdLogUtil.Log().d("PlatformUtil", "BitmapDrawable width:=" + result);
        if (result <= 0) {
          result = 0;
        }
      } else if (drawable != null) {
        result = drawable.getIntrinsicWidth();
        AdLogUtil.Log().d("PlatformUtil", "GifDrawable width:=" + result);
        if (result <= 0) {
          result = 0;
        }
      }
    }

    return result;
  }

  /**
   * Same rules as getDrawableWidth, applied to height.
   */
  public static int getDrawableHeight(Drawable drawable, int value) {
    int result = value;
    if (drawable != null) {
      if (drawable instanceof BitmapDrawable) {
        result = ((BitmapDrawable) drawable).getBitmap().getHeight();
        AdLogUtil.Log().d("PlatformUtil", "BitmapDrawable height:=" + result);
        if (result <= 0) {
          result = 0;
        }
      } else if (drawable != null) {
        result = drawable.getIntrinsicHeight();
        AdLogUtil.Log().d("PlatformUtil", "GifDrawable height:=" + result);
        if (result <= 0) {
          result = 0;
        }
      }
    }

    return result;
  }

  /**
   * @Description 是否为自营落地页
   */
  public static boolean isOurSelflanding(AdItem adItem) {
    if (adItem != null) {//adItem不为null
      if (!TextUtils.isEmpty(adItem.getDeeplink()) || !TextUtils.isEmpty(adItem.getLanding_url())) {//deeplink或者landingurl不为空时
        return true;
      }
    }

    return false;
  }

  /**
   * @Description gp埋点
   */
  public static void eventTracker(String sid, String gpUrl, AdItem adItem) {
    if (adItem == null) {
      AdLogUtil.Log().e("PlatformUtil", "adItem为空");
      return;
    }
    AdLogUtil.Log().d("PlatformUtil", "调转gp埋点");
    EventTracker eventTracker = new EventTrackerImpl();

    // The event carries SDK version, placement sid, the Play Store url, cId and adType, with
    // adType as a decimal string.
    HashMap<String, String> map = new HashMap<>();
    map.put("version", PackageUtil.getSdkVersion());
    map.put("sid", sid);
    map.put("url", gpUrl);
    map.put("cId", adItem.getcId());
    map.put("adType", String.valueOf(adItem.getAdType()));

    eventTracker.trackSelfEvent(map, true);
  }
}
