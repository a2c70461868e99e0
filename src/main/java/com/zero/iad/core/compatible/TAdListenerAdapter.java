/*
 * Wraps the host's listener so SDK code can call any TAdListener callback without a null check.
 * Each override forwards the same call with the same arguments to the wrapped listener, or does
 * nothing when that listener is null. It keeps no state but that reference, so call order and
 * threading are whatever the caller uses.
 */
package com.zero.iad.core.compatible;

import com.zero.iad.core.bean.TAdError;
import com.zero.iad.core.bean.TAdNativeInfo;
import com.zero.iad.core.impl.TAdListener;

import java.util.HashMap;
import java.util.List;

/**
 * Hands every callback on to the listener the host gave (which may be null).
 */
public class TAdListenerAdapter extends TAdListener {
    /**
     * Fixed at construction and may be null; it is never replaced, so pointing at another listener
     * takes a new adapter.
     */
    private final TAdListener listener;

    public TAdListenerAdapter(TAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdLoaded() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /**
     * Each onAdLoaded overload forwards to the same overload, so a plain load, one Ad, one native
     * info or a list reaches the host as the matching call.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    @Override
    public void onAdLoaded(TAdNativeInfo adNativeInfo) {
        if (listener != null) {
            listener.onAdLoaded(adNativeInfo);
        }
    }

    @Override
    public void onAdLoaded(List<TAdNativeInfo> adNativeInfos) {
        if (listener != null) {
            listener.onAdLoaded(adNativeInfos);
        }
    }

    @Override
    public void onAdClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void onAdShow() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onError(TAdError error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public void onSelfAdClicked(TAdNativeInfo adNativeInfo) {
        if (listener != null) {
            listener.onSelfAdClicked(adNativeInfo);
        }
    }

    @Override
    public void onTimeOut() {
        if (listener != null) {
            listener.onTimeOut();
        }
    }

    @Override
    public void selfServeResponse(HashMap<String, String> evevtMap) {
        if (listener != null) {
            listener.selfServeResponse(evevtMap);
        }
    }

    @Override
    public void thirdServeResponse(HashMap<String, String> evevtMap) {
        if (listener != null) {
            listener.thirdServeResponse(evevtMap);
        }
    }

    @Override
    public void onStartLoad(String platf) {
        if (listener != null) {
            listener.onStartLoad(platf);
        }
    }
}
