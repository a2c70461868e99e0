/*
 * Loads AdMob interstitials for several comma-separated placement ids at once and delivers a
 * single winner. The first configured id wins as soon as it loads. A load from any other id starts
 * a wait of the item's wait time, and that ad is delivered at the end unless the first id arrives
 * sooner. Each id gets its own AdInterstitiaAdmobLoadUtil, and all of them report to one shared
 * listener, which reports an error only once every id has failed. setPlacementId and isAdAccepted
 * must run before loadAd.
 */
package com.zero.iad.core.platform.admob;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;

import com.google.android.gms.ads.InterstitialAd;
import com.zero.iad.core.R;
import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.http.request.LogRequest;
import com.zero.iad.core.impl.AdmobIntersititiaListener;
import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.impl.IAdInterstitial;
import com.zero.iad.core.impl.TAdListener;
import com.zero.iad.core.platform.BasePlatform;
import com.zero.iad.core.stat.EventTrackerHelper;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.PlatformUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Admob插屏广告
 * placementId以逗号分隔，每个id同时加载，第一个id优先，其余id加载成功后等待waitTime秒再返回
 * */

public class AdInterstitialAdmob extends BasePlatform implements IAdInterstitial {

    /**
     * The winning ad, set by onLoadFinished; show and isLoaded read only this, never the ads held
     * by the loaders.
     */
    private InterstitialAd interstitialAd;
    private TAdListener listener;
    private AdItem adItem;

    private ArrayList<String> placementIds;
    /**
     * Handler on the thread that called loadAd, used to schedule delivery; cancelWait nulls it,
     * which also stops onPlatformLoaded from scheduling anything until the next loadAd.
     */
    private Handler handler;
    /**
     * True once a non-first id has started the wait, so later non-first loads neither restart nor
     * replace it.
     */
    private boolean waiting = false;

    private List<AdInterstitiaAdmobLoadUtil> loadUtils = new ArrayList<>();

    private long lastClickTime;
    public AdInterstitialAdmob(IAd parent) {
        super(parent);
    }

    @Override
    public boolean isPlatformExists() {
        return false;
    }

    @RequiresPermission("android.permission.INTERNET")
    @Override
    public void loadAd() {
        // Needs both the item from isAdAccepted, for wait time and trackers, and at least one id
        // from setPlacementId; otherwise it only logs.
        if(adItem != null && placementIds != null && placementIds.size() >0) {
            AdLogUtil.Log().d("AdInterstitialAdmob",R.string.request_google_interstitial);
            // Drops any pending delivery from a previous round before a new handler is made; new
            // Handler() needs a Looper on the calling thread.
            cancelWait();
            if(handler == null) {
                handler = new Handler();
            }
            //重新加载前销毁之前的AdInterstitiaAdmobLoadUtil
            destroyLoadUtils();
            // The failure count restarts for the new batch; together with destroying the old
            // loaders, this keeps the last round's callbacks out of this one.
            count = 0;
            AdLogUtil.Log().d("AdInterstitialAdmob","mPlacementIds size is := "+placementIds.size());
            //重新请求一次 刷新时间
            startTime = System.currentTimeMillis();
            for(int i = 0 ; i < placementIds.size() ; i ++){
                AdInterstitiaAdmobLoadUtil loadUtil = new AdInterstitiaAdmobLoadUtil(intersititiaListener);
                loadUtil.loadAd(placementIds.get(i));
                loadUtils.add(loadUtil);
            }
        }else{
            AdLogUtil.Log().d("AdInterstitialAdmob","mAdItem is null");
        }
    }



    @Override
    public void show() {
        // Only an ad that has finished loading is shown; the show event and the impression
        // trackers fire only in that case.
        if(interstitialAd!= null && interstitialAd.isLoaded()){
            interstitialAd.show();
            if(listener != null){
                listener.onAdShow();
            }
            // 展示
            if (adItem != null && adItem.getImptrackers() != null) { // 展示
                LogRequest.syncUpdateLogRequest("", adItem.getImptrackers(), adItem.getCacheNum());
            }
        }
    }

    @Override
    public boolean isLoaded() {
        return interstitialAd != null ? interstitialAd.isLoaded() : false;
    }

    @Override
    public boolean isAdAccepted(AdItem ad) {
        adItem = ad;
        return ad != null && (ad.getAdSource() == AdSource.AD_ADMOB);
    }

    @Override
    public void setContext(Context context) {

    }


    private synchronized void onPlatformLoaded(final InterstitialAd interstitialAd,final String platformId){
        // Worked example with ids a,b and a wait time of 3: b loads at 1 s and schedules delivery
        // at 4 s. If a loads at 2 s, its zero-delay task cancels b's task and delivers a. If a has
        // not loaded by 4 s, b is delivered and the handler is cleared, so a's later load is
        // ignored.
        if(placementIds != null && placementIds.size() > 0 ) {
            if (placementIds.indexOf(platformId) == 0) {
                //配置的第一个平台加载完毕
                if (handler != null) {
                    // Posting with zero delay, rather than calling directly, runs delivery on the
                    // handler's thread, after messages already due there.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdLogUtil.Log().d("AdInterstitialAdmob", "onLoadAd plaformId is first plaformId:=" + platformId);
                            cancelWait();
                            onLoadFinished(interstitialAd);
                        }
                    }, 0);
                }
            } else if (!waiting) {
                if (handler != null) {
                    //开始等待 等待时间结束时返回该广告
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdLogUtil.Log().d("AdInterstitialAdmob", "onLoadAd end wait:=" + adItem.getWaitTime() + "s plaformId:=" + platformId);
                            cancelWait();
                            onLoadFinished(interstitialAd);
                        }
                    }, adItem.getWaitTime() * 1000);
                    waiting = true;
                    AdLogUtil.Log().d("AdInterstitialAdmob", "onLoadAd start wait:=" + adItem.getWaitTime() + "s plaformId:=" + platformId);
                }
            }
        }
    }

    private void cancelWait(){
        if(handler != null) {
            // Passing null removes every pending task on this handler, both the first-id delivery
            // and the wait.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        waiting = false;
    }

    private void onLoadFinished(InterstitialAd interstitialAd){
        //check if time not out
        if(isNotTimeOut()) {
            HashMap<String,String> evevtMap = getEvevtMap();
            evevtMap.put("type_code", "1");
            evevtMap.put("status", "200");
            EventTrackerHelper.trackthirdEvent(parent, evevtMap, true);
            this.interstitialAd = interstitialAd;
            if (listener != null) {
                AdLogUtil.Log().d("AdInterstitialAdmob","ineter admob load ad is finish ,back to parent");
                listener.onAdLoaded();
            }
        }
    }

    @Override
    public void setPlacementId(String placementId) {
        if(!TextUtils.isEmpty(placementId)){
            // Ids are split on commas without trimming; a null or empty argument leaves the
            // previous list unchanged.
            String[] ids = placementId.split(",");
            if(placementIds == null){
                placementIds = new ArrayList<>();
            }
            placementIds.clear();
            placementIds.addAll(Arrays.asList(ids));
        }
    }

    @Override
    public void setAdListener(TAdListener listener) {
        this.listener = listener;
    }

    private void destroyLoadUtils(){
        if(loadUtils != null && loadUtils.size() > 0){
            for(AdInterstitiaAdmobLoadUtil loadUtil : loadUtils){
                loadUtil.destroy();
            }
            loadUtils.clear();
        }
    }
    private int count = 0;
    private final AdmobIntersititiaListener intersititiaListener = new AdmobIntersititiaListener() {
        @Override
        public void onAdLoaded(InterstitialAd interstitialAd,String placementId) {
            onPlatformLoaded(interstitialAd,placementId);
            // Any success resets the failure count, so an error is reported only after as many
            // further failures as there are ids.
            count = 0;
        }

        @Override
        public void onAdClicked(String placementId) {
            long currnetClickTime = System.currentTimeMillis();
            //保证2S最多一次点击
            if(currnetClickTime  - lastClickTime >2000) {
                if (adItem != null && adItem.getClkUrlsList() != null) {
                    LogRequest.syncUpdateCLKLogRequest("", adItem.getClkUrlsList(), adItem.getCacheNum());
                }
                lastClickTime = currnetClickTime;
                if(listener != null){
                    listener.onAdClicked();
                }
                AdLogUtil.Log().d("AdInterstitialAdmob","onAdClicked plaformId:="+placementId);
            }

        }

        @Override
        public void onError(TAdError error,String placementId) {
            if (placementIds == null || placementIds.size() <= 0 ){
                return;
            }
            count ++ ;
            AdLogUtil.Log().e("AdInterstitialAdmob","onError count:="+count +" plaformId is := "+placementId );
            // Reports once every id has failed: with three ids, the third failure reports and
            // resets the count to 0.
            if( count > placementIds.size() || count == placementIds.size()){
                //check if time not out
                if(isNotTimeOut()) {
                    HashMap<String,String> evevtMap = getEvevtMap();
                    evevtMap.put("type_code","1");
                    evevtMap.put("status",String.valueOf(error.getErrorCode()));
                    EventTrackerHelper.trackthirdEvent(parent,evevtMap,true);
                    // The raw AdMob code carried in the wrapper error is mapped here to the
                    // platform error sent to the listener.
                    TAdError adError = PlatformUtil.getAdError(error.getErrorCode());
                    AdLogUtil.Log().e("AdInterstitialAdmob",adError.getErrorMessage());
                    if (listener != null) {
                        listener.onError(adError);
                    }
                }
                count = 0;
            }

        }

        @Override
        public void onAdClosed() {
            if(listener != null){
                listener.onAdClosed();
            }
        }
    };

    @Override
    public void destroy() {
        AdLogUtil.Log().d("AdInterstitialAdmob","destroy");
        // Cancelling the wait first keeps a scheduled task from delivering an ad after destroy.
        cancelWait();
        if(interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
        destroyLoadUtils();
    }
}
