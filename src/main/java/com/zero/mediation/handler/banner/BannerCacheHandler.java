/*
 * Builds, caches and hands out banner ads for one slot on top of the generic CacheHandler. Each
 * banner is created by reflection: the network id is turned into an ad name, the name picks a
 * class from PlfmExistsUtil's banner class map, and that class is constructed with context, pmid,
 * bannerSize and tracking info. The AdCache is static, so every BannerCacheHandler reads and fills
 * the same pool, keyed by mSlotId in onPreLoad and getUseCache. Call setBannerSize before banners
 * are built, or the size passed to each constructor stays 0.
 */
package com.zero.mediation.handler.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zero.common.base.BaseBanner;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.bean.TrackInfor;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.common.utils.AdLogUtil;
import com.zero.mediation.ad.TBaseAd;
import com.zero.mediation.bean.AdCache;
import com.zero.mediation.bean.NetWork;
import com.zero.mediation.bean.ResponseBody;
import com.zero.mediation.handler.CacheHandler;
import com.zero.mediation.handler.LoadHandler;
import com.zero.mediation.util.PlfmExistsUtil;

import java.util.HashMap;

public class BannerCacheHandler extends CacheHandler<BaseBanner, BaseBanner> {

    /**
     * Static, so an ad cached by one handler instance can be picked up by any other instance
     * asking for the same slot id.
     */
    private static AdCache<BaseBanner> adCache = new AdCache<>();
    /**
     * Passed as the int constructor argument of every banner built by createBanner.
     */
    private int bannerSize;

    public BannerCacheHandler(String pmid, TAdRequestBody adRequestBody) {
        super(pmid, adRequestBody);
    }

    @Override
    protected BaseBanner buildExecuter(@NonNull Context context, @NonNull NetWork netWork, @NonNull ResponseBody response, int adType) {
        return createBanner(context, netWork, response);
    }

    @Override
    protected void setRequest(@NonNull BaseBanner baseAd, TAdRequestBody mAdRequestBody) {
        // Rebinds a reused banner's wrapped listener to the current request body so its callbacks
        // reach the new caller; banners with no request body or an unwrapped listener are left
        // unchanged.
        TAdRequestBody tAdRequestBody = baseAd.getRequestBody();
        if (tAdRequestBody != null) {
            TAdAllianceListener allianceListener = tAdRequestBody.getAllianceListener();
            if (allianceListener != null && allianceListener instanceof LoadHandler.WrapTAdAllianceListener) {
                ((LoadHandler.WrapTAdAllianceListener) allianceListener).setTAdRequestBody(mAdRequestBody);
            }
        }
    }

    @Override
    public BaseBanner getUseCache() {
        // Prefers the base class's cached banner and falls back to the shared pool only when that
        // banner is null or expired. Example: the base gives an expired banner and the pool is
        // empty, so the expired banner is still returned and an error is logged.
        BaseBanner baseBanner = super.getUseCache();
        boolean isExpiredTime = true;
        if (baseBanner != null)
            isExpiredTime = baseBanner.isExpired();

        if (isExpiredTime) {
            BaseBanner baseAd = getAdCache().getCache(mSlotId);
            if (baseAd != null) {
                baseBanner = baseAd;
            } else
                AdLogUtil.Log().e("BannerCacheHandler", "no ad or all ad is expired");
        }

        return baseBanner;
    }

    @Override
    protected void onLoadBest(BaseBanner baseAd) {
        // Reports load success straight to the outer caller's listener, if it has one.
        if (mOutRequest.getAllianceListener() != null) {
            mOutRequest.getAllianceListener().onAllianceLoad();
        }
    }

    @Override
    protected void destoryUseCache(BaseBanner baseAd) {
        if (baseAd != null) {
            baseAd.destroyAd();
        }
    }

    @Override
    protected AdCache<BaseBanner> getAdCache() {
        return adCache;
    }

    @Override
    protected boolean onPreLoad() {
        // Preload counts as done only when the shared pool already holds an ad for this slot; that
        // ad becomes mUseCache.
        mUseCache = adCache.getCache(mSlotId);
        return mUseCache != null;
    }

    public void setBannerSize(int bannerSize) {
        this.bannerSize = bannerSize;
    }

    /**
     * Returns null when the network id maps to no ad name, when the name has no registered class,
     * or when building fails. The class must have a public constructor taking exactly (Context,
     * String, int, TrackInfor).
     */
    private BaseBanner createBanner(Context mContext, NetWork mNetWork, ResponseBody response) {
        String adName = PlfmExistsUtil.toAdName(mNetWork.getId());
        HashMap<String, Class<BaseBanner>> bannerClass = PlfmExistsUtil.getInstance().getBannerClassMap();
        if (!TextUtils.isEmpty(adName)) {
            Class<BaseBanner> bClass = bannerClass.get(adName);
            if (bClass != null) {
                Class[] bannerConstructType = new Class[]{Context.class, String.class, int.class, TrackInfor.class};
                Object[] bannerConstructorParams = new Object[]{mContext, mNetWork.getPmid(), bannerSize, TBaseAd.createTrackInfor(mNetWork, response, mSlotId)};
                BaseBanner banner = null;
                try {
                    banner = bClass.getConstructor(bannerConstructType).newInstance(bannerConstructorParams);
                    // Copies the network's priority, ttl and source id onto the new banner.
                    banner.setPriority(mNetWork.getPriority());
                    banner.setTtl(mNetWork.getTtl());
                    banner.setAdSource(mNetWork.getId());
                } catch (Exception e) {
                    AdLogUtil.Log().e("BannerCacheHandler", "create banner failed: " + e);
                    // Any exception in construction or in the setters discards the instance, so
                    // callers only ever get a fully configured banner or null.
                    banner = null;
                }
                return banner;
            }
        }
        return null;
    }
}
