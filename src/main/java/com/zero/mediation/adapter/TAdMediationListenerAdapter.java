/*
 * Passes mediation callbacks to a caller's TAdMediationListener only while the TBaseAd has not
 * been marked loaded. Once an alliance load has set that flag, later error, start, load and
 * time-out events are dropped. An error also stops the ad's timer, whether or not it is forwarded.
 */
package com.zero.mediation.adapter;

import android.support.annotation.NonNull;

import com.zero.common.bean.TAdErrorCode;
import com.zero.common.interfacz.TAdMediationListener;
import com.zero.common.utils.AdLogUtil;
import com.zero.mediation.ad.TBaseAd;

public class TAdMediationListenerAdapter extends TAdMediationListener {
    private String TAG = "TAdAllianceListenerAdapter";
    private TAdMediationListener mediationListener;
    /**
     * Must not be null: each of the four callbacks calls isLoaded on it directly.
     */
    private TBaseAd baseAd;

    public TAdMediationListenerAdapter(TAdMediationListener mediationListener, @NonNull TBaseAd baseAd) {
        this.mediationListener = mediationListener;
        this.baseAd = baseAd;
    }

    public TAdMediationListenerAdapter(@NonNull TBaseAd baseAd) {
        this.baseAd = baseAd;
    }

    @Override
    public void onMediationError(TAdErrorCode errorCode) {
        if (baseAd != null) {
            baseAd.stopTimer();
        }
        AdLogUtil.Log().d(TAG,"on mediation error");
        // Example: if onAllianceLoad already ran, isLoaded is true and the listener never sees
        // this error.
        if (!baseAd.isLoaded() && mediationListener != null) {
            mediationListener.onMediationError(errorCode);
        }
    }

    @Override
    public void onMediationStartLoad() {
        AdLogUtil.Log().d(TAG,"on mediation start");
        if (!baseAd.isLoaded() && mediationListener != null) {
            mediationListener.onMediationStartLoad();
        }
    }

    @Override
    public void onMediationLoad(int adsize) {
        AdLogUtil.Log().d(TAG,"on mediation is load");
        if (!baseAd.isLoaded() && mediationListener != null) {
            mediationListener.onMediationLoad(adsize);
        }
    }

    @Override
    public void onTimeOut() {
        AdLogUtil.Log().d(TAG,"on mediation time out");
        if (!baseAd.isLoaded() && mediationListener != null) {
            mediationListener.onTimeOut();
        }
    }
}
