/*
 * Relays the callbacks of one alliance ad request to a caller-supplied TAdAllianceListener and
 * keeps the owning TBaseAd in step. Both load callbacks and the error callback first call
 * stopTimer on the ad and record the outcome with setLoaded: true on load, false on error. They
 * then log and forward. The other callbacks only forward, most of them with a log line. The
 * wrapped listener may be null, as after the one-argument constructor, and then only the ad
 * updates and the logs happen.
 */
package com.zero.mediation.adapter;

import android.support.annotation.NonNull;

import com.zero.common.bean.InterceptAdapter;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.common.utils.AdLogUtil;
import com.zero.mediation.ad.TBaseAd;

import java.util.List;

public class TAdAllianceListenerAdapter extends TAdAllianceListener {
    /**
     * Optional downstream listener; each forwarding call checks it for null first.
     */
    private TAdAllianceListener allianceListener;
    private TBaseAd baseAd;
    private String TAG = "TAdAllianceListenerAdapter";


    public TAdAllianceListenerAdapter(TAdAllianceListener allianceListener, @NonNull TBaseAd baseAd) {
        this.allianceListener = allianceListener;
        this.baseAd = baseAd;
    }

    public TAdAllianceListenerAdapter(@NonNull TBaseAd baseAd) {
        this.baseAd = baseAd;
    }

    @Override
    public void onAllianceLoad() {
        // The loaded flag is set before the listener runs. TAdMediationListenerAdapter reads
        // isLoaded, so it is already dropping mediation callbacks for this ad by the time the
        // caller hears of the load.
        if (baseAd != null) {
            baseAd.stopTimer();
            baseAd.setLoaded(true);
        }
        AdLogUtil.Log().d(TAG,"on alliance ad load");
        if (allianceListener != null) {
            allianceListener.onAllianceLoad();
        }
    }

    @Override
    public void onAllianceLoad(List<TAdNativeInfo> nativeAds) {
        if (baseAd != null) {
            baseAd.stopTimer();
            baseAd.setLoaded(true);
        }
        AdLogUtil.Log().d(TAG,"on alliance ad  load");
        if (allianceListener != null) {
            allianceListener.onAllianceLoad(nativeAds);
        }
    }

    @Override
    public void onAllianceError(TAdErrorCode errorCode) {
        if (baseAd != null) {
            baseAd.stopTimer();
            // A failed load leaves the flag false, so mediation callbacks keep reaching their
            // listener.
            baseAd.setLoaded(false);
        }
        AdLogUtil.Log().d(TAG,"on alliance error");
        if (allianceListener != null) {
            allianceListener.onAllianceError(errorCode);
        }
    }

    /**
     * Unlike the load and error callbacks, the start event neither touches the ad's timer or
     * loaded flag nor logs.
     */
    @Override
    public void onAllianceStart() {
        if (allianceListener != null) {
            allianceListener.onAllianceStart();
        }
    }

    @Override
    public void onShow() {
        AdLogUtil.Log().d(TAG,"on show");
        if (allianceListener != null) {
            allianceListener.onShow();
        }
    }

    @Override
    public void onClicked() {
        AdLogUtil.Log().d(TAG,"on click");
        if (allianceListener != null) {
            allianceListener.onClicked();
        }
    }

    @Override
    public void onClosed() {
        AdLogUtil.Log().d(TAG,"on close");
        if (allianceListener != null) {
            allianceListener.onClosed();
        }
    }

    @Override
    public void onClickIntercept(InterceptAdapter interceptAdapter) {
        if (allianceListener != null) {
            allianceListener.onClickIntercept(interceptAdapter);
        }
    }
}
