/*
 * Supplies the interstitial parts of the generic CacheHandler: building an executor by reflection
 * from the network's ad name, destroying cached ads, and choosing which cached ad to use. One
 * static AdCache is shared by every instance, so an ad cached under a slot id can be served to
 * later handlers for the same slot. onPreLoad checks that cache before any load, and onLoadBest
 * tells the caller of the load and, unless the caller asked to show the ad itself, shows the ad
 * chosen by getUseCache straight away.
 */
package com.zero.mediation.handler.interstial;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.zero.common.base.BaseInterstitial;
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

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * 缓存层业务处理类
 */
public class InterstialCacheHandler extends CacheHandler<BaseInterstitial,BaseInterstitial> {

    /**
     * Static, so it is shared across all instances; entries are looked up by slot id.
     */
    private static AdCache<BaseInterstitial> adCache = new AdCache<>();

    @Override
    protected void onLoadBest(BaseInterstitial best)
    {
        // The caller's listener is told of the load before any automatic show, so the load event
        // arrives first.
        if (mOutRequest.getAllianceListener() != null) {
            mOutRequest.getAllianceListener().onAllianceLoad();
        }
        // When isShowInterstitialAdByApk is true the caller shows the ad itself, so nothing is
        // shown here.
        if(!mOutRequest.isShowInterstitialAdByApk() && getUseCache() != null )
        {
            //缓存层取adCache 中已有过滤好超时的广告
            getUseCache().show();
        }
    }

    @Override
    protected void setRequest(@NonNull BaseInterstitial ad, TAdRequestBody outRequest) {
        TAdRequestBody mAdRequestBody = ad.getRequestBody();
        if (mAdRequestBody != null) {
            TAdAllianceListener listener = mAdRequestBody.getAllianceListener();
            if (listener != null && listener instanceof LoadHandler.WrapTAdAllianceListener) {
                ((LoadHandler.WrapTAdAllianceListener) listener).setTAdRequestBody(outRequest);
            }
        }
    }

    @Override
    protected BaseInterstitial buildExecuter(@NonNull Context context, @NonNull NetWork mNetWork, @NonNull ResponseBody responseBody, int requestCount) {
        return buildInterstitial(context, mNetWork, responseBody);
    }

    @Override
    protected void destoryUseCache(BaseInterstitial ad) {
        if (ad != null) {
            ad.destroyAd();
        }
    }

    @Override
    @NonNull
    protected AdCache<BaseInterstitial> getAdCache() {
        return adCache;
    }

    public InterstialCacheHandler(String slotId, TAdRequestBody outRequest) {
        super(slotId, outRequest);
    }

    @Override
    public BaseInterstitial getUseCache() {
        // Falls back to the static cache when the base class's choice is null or expired; if the
        // cache has nothing either, the base class's ad is returned as it is, possibly null or
        // expired.
        BaseInterstitial paralleInterstial = super.getUseCache();
        // parale有缓存 但是内部缓存过期了 仍然要走自己的ad
        if (null == paralleInterstial || paralleInterstial.isExpired()) {
            BaseInterstitial cacheAdInterAd = getAdCache().getCache(mSlotId);
            if (cacheAdInterAd != null) {
                paralleInterstial = cacheAdInterAd;
            }else{
                AdLogUtil.Log().e("InterstitialCacheHandler", "no ad or all ad is expired");
            }
        }
        return paralleInterstial;
    }

    @Override
    protected boolean onPreLoad() {
        // A hit in the static cache becomes mUseCache, and returning true tells the base class a
        // cached ad already exists.
        mUseCache = adCache.getCache(mSlotId);
        return mUseCache != null;
    }

    /**
     * Maps the network id to an ad name, looks up the registered class for it and calls its
     * (Context, String, TrackInfor) constructor with the pmid as the string; returns null if the
     * name is empty, no class is registered, or construction fails.
     */
    private BaseInterstitial buildInterstitial(Context context, NetWork mNetWork, ResponseBody mResponseBody) {
        String adName = PlfmExistsUtil.toAdName(mNetWork.getId());
        HashMap<String, ? extends Class<? extends BaseInterstitial>> interCalssMap = PlfmExistsUtil.getInstance().getInterClassMap();
        if (!TextUtils.isEmpty(adName)) {
            Class interstitialAdClass = interCalssMap.get(adName);
            if (interstitialAdClass != null) {
                Class[] argsClass = new Class[]{Context.class,String.class, TrackInfor.class};
                Object[] values = new Object[]{context, mNetWork.getPmid(),TBaseAd.createTrackInfor(mNetWork,mResponseBody,mSlotId)};
                BaseInterstitial mAd = null;

                try {
                    Constructor interstitialAdConstructor = interstitialAdClass.getConstructor(argsClass);
                    mAd = (BaseInterstitial) interstitialAdConstructor.newInstance(values);
                    // Priority, ttl and ad source are copied from the network config onto the new
                    // ad.
                    mAd.setPriority(mNetWork.getPriority());
                    mAd.setTtl(mNetWork.getTtl());
                    mAd.setAdSource(mNetWork.getId());

                }  catch (Exception e) {
                    // Any reflection failure, such as a missing constructor or an exception thrown
                    // inside it, is logged and yields null instead of propagating.
                    AdLogUtil.Log().e("InterstitialCacheHandler", "build interstitial failed: " + Log.getStackTraceString(e));
                    mAd = null;
                }
                return mAd;
            }
        }
        return null;
    }
}
