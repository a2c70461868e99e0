/*
 * Probes which ad platform adapters are present at run time, and keeps the ad implementation
 * classes each adapter reports, keyed by platform name. checkPlatform walks the fixed name list.
 * For each name, loadPlatform looks up a check class name, instantiates that class reflectively as
 * an IBaseAdSummary and calls init with the application context. It then stores the adapter's
 * banner, interstitial, native, native view holder and splash classes in per-name maps. The
 * presence methods read the stored flags, and the getters expose the maps. The type checks skip
 * this state and probe SDK classes directly with Class.forName.
 */
package com.zero.mediation.util;

import com.transsion.core.CoreUtil;
import com.zero.common.base.BaseBanner;
import com.zero.common.base.BaseInterstitial;
import com.zero.common.base.BaseNative;
import com.zero.common.base.BaseNativeViewHolder;
import com.zero.common.base.BaseSplash;
import com.zero.common.interfacz.IBaseAdSummary;
import com.zero.common.utils.AdLogUtil;

import java.util.HashMap;

/**
 * 广告源存封装 判定类
 */

public class PlfmExistsUtil {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile PlfmExistsUtil instance;

    private static String TAG = PlfmExistsUtil.class.getSimpleName();

    /**
     * Names probed by checkPlatform, in this order. "mopub" has no entry in checkClassNames, so
     * its lookup yields null, Class.forName throws, and it is always recorded as absent.
     */
    private static final String[] platformNames = new String[]{"admob", "fan", "tan", "adx", "criteo", "mopub"};
    /**
     * Maps each platform name to the fully qualified name of its adapter's check class. It is
     * filled once by the static block and only read afterwards.
     */
    private static final HashMap<String, String> checkClassNames = new HashMap<>();
    /**
     * Presence flag per name, written by loadPlatform. A name that was never loaded has no entry
     * rather than false.
     */
    private HashMap<String, Boolean> platformExists = new HashMap<>();

    /**
     * Keyed by platform name, with an entry only for platforms whose check class was instantiated.
     * The four maps below follow the same rule.
     */
    private HashMap<String, Class<? extends BaseBanner>> bannerClasses = new HashMap<>();
    private HashMap<String, Class<? extends BaseInterstitial>> interClasses = new HashMap<>();
    private HashMap<String, Class<? extends BaseNative>> nativeClasses = new HashMap<>();
    private HashMap<String, Class<? extends BaseNativeViewHolder>> nativeHolderClasses = new HashMap<>();
    private HashMap<String, Class<? extends BaseSplash>> splashClasses = new HashMap<>();

    /**
     * 广告源类名
     */
    static {
        checkClassNames.put("admob", "com.zero.admoblibrary.check.ExistsCheck");
        checkClassNames.put("fan", "com.zero.fblibrary.excuter.check.ExistsCheck");
        checkClassNames.put("tan", "com.zero.tanlibrary.check.ExistsCheck");
        checkClassNames.put("adx", "com.zero.adxlibrary.check.ExistsCheck");
        checkClassNames.put("criteo", "com.zero.criteolibrary.check.ExistsCheck");
    }

    public static PlfmExistsUtil getInstance() {
        // The first unsynchronized check avoids taking the lock once the instance exists. The
        // second check, made under the class lock, keeps two racing threads from each creating an
        // instance.
        if (instance == null) {
            synchronized (PlfmExistsUtil.class) {
                if (instance == null) {
                    instance = new PlfmExistsUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 根据平台名称获取CheckExist类
     */
    private String getCheckClassName(String platformName) {
        return checkClassNames.get(platformName);
    }

    /**
     * 根据提交的平台名称加载
     */
    private void loadPlatform(String platformName) {
        // Returns null for a name absent from checkClassNames, which makes the forName below fail.
        String className = getCheckClassName(platformName);
        boolean exist;
        IBaseAdSummary baseAdSummary = null;
        try {
            // Any failure to find, instantiate or cast the class lands in the catch, so a missing
            // adapter library yields false instead of propagating.
            Class<?> c = Class.forName(className);
            baseAdSummary = (IBaseAdSummary) c.newInstance();
            exist = true;
        } catch (Exception e) {
            exist = false;
        }
        // The flag is stored even on failure, so after checkPlatform every listed name has an
        // explicit true or false.
        platformExists.put(platformName, exist);

        if (exist) {
            // Init failures, including Errors, are only logged. The class maps below are still
            // filled, so a platform whose init failed still reports as existing.
            try {
                baseAdSummary.init(CoreUtil.getContext());
            }catch (Throwable e){
                AdLogUtil.Log().e(TAG, "ad source init error"
                        + " source:" + platformName
                        + " error:" + e.getMessage());
            }
            bannerClasses.put(platformName, baseAdSummary.getBannerClass());
            interClasses.put(platformName, baseAdSummary.getInterClass());
            nativeClasses.put(platformName, baseAdSummary.getNativeClass());
            nativeHolderClasses.put(platformName, baseAdSummary.getNativeViewHolderClass());
            splashClasses.put(platformName, baseAdSummary.getSplashClass());
        }
    }

    /**
     * 依据所需存在与否，进行判断
     */
    public void checkPlatform() {

        // Restores the map if it was nulled. Each call reloads every name, re-instantiating and
        // re-initializing the adapters and overwriting earlier entries in all maps.
        if (platformExists == null) {
            platformExists = new HashMap<>();
        }

        for (String platformName : platformNames) {
            loadPlatform(platformName);
        }
    }

    public boolean isAdmobExit() {
        // Needs checkPlatform to have run first. Before that, get returns null and the check
        // returns false. The same holds for the five checks below.
        return platformExists != null && Boolean.TRUE.equals(platformExists.get("admob"));
    }

    public boolean isFanExit() {
        return platformExists != null && Boolean.TRUE.equals(platformExists.get("fan"));
    }

    public boolean isTanExit() {
        return platformExists != null && Boolean.TRUE.equals(platformExists.get("tan"));
    }

    public boolean isAdxExist() {
        return platformExists != null && Boolean.TRUE.equals(platformExists.get("adx"));
    }

    public boolean isCriteoExist() {
        return platformExists != null && Boolean.TRUE.equals(platformExists.get("criteo"));
    }

    public boolean isAdMopubExist() {
        return platformExists != null && Boolean.TRUE.equals(platformExists.get("mopub"));
    }

    // ----------------------------------------type存在性判定---------------------------------------------

    public boolean isAdmobBannerExists() {
        // Checks the SDK class on the classpath at call time, independent of checkPlatform and the
        // presence map. Only this check and the interstitial one log a failure; the others stay
        // silent.
        boolean b;
        try {
            Class.forName("com.google.android.gms.ads.AdView");
            b = true;
        } catch (Exception e) {
            AdLogUtil.Log().e(TAG, "Admob Banner not exists");
            b = false;
        }
        return b;
    }

    public boolean isAdmobInterstitialExists() {
        boolean b;
        try {
            Class.forName("com.google.android.gms.ads.InterstitialAd");
            b = true;
        } catch (Exception e) {
            AdLogUtil.Log().e(TAG, "admob interstitial not exists");
            b = false;
        }
        return b;
    }

    /**
     * All three classes must load, and the first missing one throws and leaves b false. The last
     * class is the admob adapter's check class, so the adapter library is required too.
     */
    public boolean isAdmobNativeExists() {
        boolean b = false;
        try {
            Class.forName("com.google.android.gms.ads.formats.NativeAppInstallAd");
            Class.forName("com.google.android.gms.ads.formats.NativeContentAd");
            Class.forName("com.zero.admoblibrary.check.ExistsCheck");
            b = true;
        } catch (Exception e) {

        }
        return b;
    }

    public boolean isFanBannerExists() {
        boolean b = false;
        try {
            Class.forName("com.facebook.ads.AdView");
            b = true;
        } catch (Exception e) {

        }
        return b;
    }

    public boolean isFanInterstitialExists() {
        boolean b = false;
        try {
            Class.forName("com.facebook.ads.InterstitialAd");
            b = true;
        } catch (Exception e) {

        }
        return b;
    }

    /**
     * Requires both the SDK native ad class and the fan adapter's check class.
     */
    public boolean isFanNativeExists() {
        boolean b = false;
        try {
            Class.forName("com.facebook.ads.NativeAd");
            Class.forName("com.zero.fblibrary.excuter.check.ExistsCheck");
            b = true;
        } catch (Exception e) {

        }
        return b;
    }

    /**
     * Probes only that the adapter's check class loads; unlike loadPlatform, it neither
     * instantiates nor initializes it. The adx and criteo checks below work the same way.
     */
    public boolean isTanNativeExists() {
        boolean b = false;
        try {
            Class.forName("com.zero.tanlibrary.check.ExistsCheck");
            b = true;
        } catch (Exception e) {

        }
        return b;
    }

    public boolean isAdxNativeExists() {
        boolean b = false;
        try {
            Class.forName("com.zero.adxlibrary.check.ExistsCheck");
            b = true;
        } catch (Exception e) {

        }
        return b;
    }

    public boolean isCriteoNativeExists() {
        boolean b = false;
        try {
            Class.forName("com.zero.criteolibrary.check.ExistsCheck");
            b = true;
        } catch (Exception e) {

        }
        return b;
    }

    // ---------------------------------------对外开放的class获取-----------------------------------------

    public HashMap<String, Class<? extends BaseBanner>> getBannerClassMap() {
        // Returns the live field, not a copy, so callers see later checkPlatform results and any
        // change they make alters this instance's state.
        return bannerClasses;
    }

    public Class<? extends BaseBanner> getBannerClass(String platformName) {
        // Null when the platform was absent, is not a listed name, or checkPlatform has not run
        // yet.
        return bannerClasses.get(platformName);
    }

    public HashMap<String, Class<? extends BaseInterstitial>> getInterClassMap() {
        return interClasses;
    }

    public Class<? extends BaseInterstitial> getInterClass(String platformName) {
        return interClasses.get(platformName);
    }

    public HashMap<String, Class<? extends BaseNative>> getNativeClassMap() {
        return nativeClasses;
    }

    public Class<? extends BaseNative> getNativeClass(String platformName) {
        return nativeClasses.get(platformName);
    }

    public HashMap<String, Class<? extends BaseNativeViewHolder>> getNativeHolderClassMap() {
        return nativeHolderClasses;
    }

    public Class<? extends BaseNativeViewHolder> getNativeHolderClass(String platformName) {
        return nativeHolderClasses.get(platformName);
    }


    public Class<? extends BaseSplash> getSplashClass(String platformName) {
        return splashClasses.get(platformName);
    }

    public HashMap<String, Class<? extends BaseSplash>> getSplashClassMap() {
        return splashClasses;
    }

    /**
     * 根据平台编号转换平台名称
     */
    public static String toAdName(int source) {
        // Maps the numeric codes 2, 3, 1, 4 and 6 to names used as keys in the maps above. Any
        // other code, for example 5, returns null, and no code yields "mopub".
        String name = null;
        switch (source) {
            case 2:
                name = "admob";
                break;
            case 3:
                name = "fan";
                break;
            case 1:
                name = "tan";
                break;
            case 4:
                name = "adx";
                break;
            case 6:
                name = "criteo";
                break;
        }
        return name;
    }

    /**
     * 根据source编号转换平台名称
     */
    public static String toAdNameForSource(int source) {
        // The same five names keyed by a different code set, for example -62 gives "admob" and -66
        // gives "criteo". Codes outside the five cases return null.
        String name = null;
        switch (source) {
            case -62:
                name = "admob";
                break;
            case -61:
                name = "fan";
                break;
            case -60:
                name = "tan";
                break;
            case -65:
                name = "adx";
                break;
            case -66:
                name = "criteo";
                break;
        }
        return name;
    }
}
