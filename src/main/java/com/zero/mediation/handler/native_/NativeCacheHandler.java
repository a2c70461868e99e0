/*
 * Serves native ads for one slot, either from a static cache shared by every handler or by
 * building a platform loader through reflection. onPreLoad decides whether cached ads can answer
 * the request. separateResult keeps the first fetch-number results for the caller and pushes the
 * rest into the cache. onLoadBest reports the kept list to the caller's listener. Ads taken out of
 * the cache are rebound to the current request body by bindRequestBody, so their wrapped listeners
 * report to the new requester rather than the one that loaded them.
 */
package com.zero.mediation.handler.native_;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zero.common.base.BaseNative;
import com.zero.common.bean.NativeAdWrapper;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.bean.TrackInfor;
import com.zero.common.interfacz.Iad;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.common.utils.AdLogUtil;
import com.zero.common.utils.SpUtil;
import com.zero.mediation.ad.TBaseAd;
import com.zero.mediation.bean.AdCache;
import com.zero.mediation.bean.NetWork;
import com.zero.mediation.bean.ResponseBody;
import com.zero.mediation.handler.CacheHandler;
import com.zero.mediation.handler.LoadHandler;
import com.zero.mediation.util.PlfmExistsUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class NativeCacheHandler extends CacheHandler<BaseNative, ArrayList<TAdNativeInfo>> {
    /**
     * Static, so cached ads are held per slot id across all handler instances and outlive any
     * single request.
     */
    private static AdCache<TAdNativeInfo> nativeCache = new AdCache<>();
    /**
     * Static list that becomes mUseCache when the request has flag 4; nothing in this class adds
     * to it.
     */
    private static ArrayList<TAdNativeInfo> sharedCache = new ArrayList<>();
    /**
     * Read once per handler from the "admob" preference, defaulting to 0, and passed to every
     * executer built here.
     */
    private int choicesPosition = SpUtil.getInstance().getInt("admob", 0);

    public NativeCacheHandler(String slotId, TAdRequestBody body) {
        super(slotId, body);
    }

    @Override
    protected void onLoadBest(ArrayList<TAdNativeInfo> value) {
        if (mOutRequest.getAllianceListener() != null) {
            // With flag 4 the results stay in the cache (see separateResult), so the listener is
            // called without a list.
            if(mOutRequest.hasFlag(4)){
                mOutRequest.getAllianceListener().onAllianceLoad();
            }else {
                mOutRequest.getAllianceListener().onAllianceLoad(value);
            }
        }
    }

    @NonNull
    @Override
    protected AdCache<TAdNativeInfo> getAdCache() {
        return nativeCache;
    }

    /**
     * Walks ad, wrapper, implementation, request body and listener, returning silently at the
     * first null. Only a LoadHandler.WrapTAdAllianceListener is pointed at the new body; any other
     * listener type is left as it was.
     */
    private void bindRequestBody(TAdNativeInfo netAds, TAdRequestBody body) {
        if (netAds == null)
            return;
        NativeAdWrapper wrapper = netAds.getNativeAdWrapper();
        if (wrapper == null)
            return;
        Iad adImpl = wrapper.getAdImpl();
        if (adImpl == null)
            return;
        TAdRequestBody adRequestBody = adImpl.getRequestBody();
        if (adRequestBody == null)
            return;
        TAdAllianceListener listener = adRequestBody.getAllianceListener();
        if (listener == null)
            return;
        if (listener instanceof LoadHandler.WrapTAdAllianceListener)
            ((LoadHandler.WrapTAdAllianceListener) listener).setTAdRequestBody(body);
    }

    @Override
    protected void setRequest(ArrayList<TAdNativeInfo> nativeInfos, TAdRequestBody body) {
        for (TAdNativeInfo tAdNativeInfo : nativeInfos) {
            bindRequestBody(tAdNativeInfo, body);
        }
    }

    @Override
    protected BaseNative buildExecuter(@NonNull Context context, @NonNull NetWork plfm, @NonNull ResponseBody responseBody, int weight) {
        return createExecuter(context, plfm, responseBody, weight);
    }

    @Override
    protected void destoryUseCache(ArrayList<TAdNativeInfo> baseNative) {
    }

    /**
     * Maps the network id to an ad name, looks up the registered BaseNative class and constructs
     * it. Returns null when the name is empty, no class is registered or construction throws.
     */
    private BaseNative createExecuter(Context context, NetWork id, ResponseBody responseBody, int weight) {
        String adName = PlfmExistsUtil.toAdName(id.getId());
        HashMap<String, Class<? extends BaseNative>> AD_EXECUTER_MAP = PlfmExistsUtil.getInstance().getNativeClassMap();
        if (mOutRequest != null) {
            mOutRequest.getFetchNum();
        }

        if (!TextUtils.isEmpty(adName)) {
            Class<? extends BaseNative> clazz = AD_EXECUTER_MAP.get(adName);
            if (clazz != null) {
                Class params[] = new Class[]{Context.class, String.class, int.class, int.class, TrackInfor.class};
                Object paramVlaue[] = new Object[]{
                        context,
                        id.getPmid(),
                        Math.max(1, weight),
                        responseBody.getAdt(),
                        TBaseAd.createTrackInfor(id, responseBody, mSlotId)
                };
                BaseNative baseNativeInstance = null;
                try {
                    // Needs a public constructor with exactly these parameter types, including
                    // primitive int for the two int slots.
                    baseNativeInstance = clazz.getConstructor(params).newInstance(paramVlaue);
                    baseNativeInstance.setPriority(id.getPriority());
                    baseNativeInstance.setChoicesPosition(choicesPosition);
                    baseNativeInstance.setTtl(id.getTtl());
                    baseNativeInstance.setAdSource(id.getId());
                    return baseNativeInstance;
                } catch (Exception e) {
                    AdLogUtil.Log().e("NativeCacheHandler", "create native failed: " + e);
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    protected boolean onPreLoad() {
        // With flag 4 no ads are taken out: the result only says whether the slot has any cached
        // ad. Otherwise up to fetch-number ads are taken, and cache use counts as a hit whenever
        // getCaches returns a non-null list.
        if(mOutRequest.hasFlag(4)){
            mUseCache=sharedCache;
            return nativeCache.hasAds(mSlotId);
        }else{
            mUseCache = nativeCache.getCaches(mSlotId, mOutRequest.getFetchNum());
            return mUseCache!=null;
        }
    }

    @Override
    protected int getMaxLoadNum() {
        return 5;
    }

    @Override
    protected void separateResult(@NonNull ArrayList<TAdNativeInfo> totalValue) {
        // Example: fetch number 2 with 5 results removes index 2 three times, caching the last
        // three in their original order and leaving two. With flag 4 the number is 0, so every
        // result goes to the cache.
        int number=1;
        if(mOutRequest!=null)
            number=mOutRequest.getFetchNum();
        if(mOutRequest.hasFlag(4))
            number=0;

        int size = totalValue.size();
        while (size > number) {
            TAdNativeInfo final_val = totalValue.remove(number);
            nativeCache.addCache(mSlotId, final_val);
            size--;
        }
    }

    public TAdNativeInfo getTAdNativeInfo() {
        return getTAdNativeInfo(mSlotId);
    }

    /**
     * Returns null for an empty slot id; otherwise takes one cached ad and rebinds it to this
     * handler's request.
     */
    public TAdNativeInfo getTAdNativeInfo(String slotId) {
        TAdNativeInfo nativeInfo = null;
        if (TextUtils.isEmpty(slotId)) {
            return nativeInfo;
        }
        nativeInfo = nativeCache.getCache(slotId);
        bindRequestBody(nativeInfo, mOutRequest);
        return nativeInfo;
    }

    public ArrayList<TAdNativeInfo> getTAdNativeInfos(int number) {
        return getTAdNativeInfos(mSlotId, number);
    }

    /**
     * Returns null when fewer than one ad is asked for or the slot id is empty; a cached list is
     * rebound before it is returned.
     */
    public ArrayList<TAdNativeInfo> getTAdNativeInfos(String slotId, int number) {
        ArrayList<TAdNativeInfo> nativeInfoList = null;

        if (number < 1) {
            return nativeInfoList;
        }

        if (TextUtils.isEmpty(slotId)) {
            return nativeInfoList;
        }
        nativeInfoList = nativeCache.getCaches(slotId, number);
        if (nativeInfoList != null)
            setRequest(nativeInfoList, mOutRequest);
        return nativeInfoList;
    }
}
