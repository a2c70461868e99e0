/*
 * Base for ad load handlers, holding the caller's request, a single executor and an optional
 * timeout timer. setRequestBody and setAllianceExecuter have to be called before loadAd, which
 * hands the request built by buildTAdRequestBody to the executor and starts it. destroy releases
 * the executor, drops the request and stops the timer. WrapTAdAllianceListener relays each ad
 * event to the listener of the request it currently wraps, and drops the event when there is none.
 */
package com.zero.mediation.handler;

import android.support.annotation.NonNull;

import com.zero.common.bean.InterceptAdapter;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.interfacz.Iad;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.mediation.util.RunTimer;

import java.util.List;

public abstract class LoadHandler<T extends Iad> {
    /**
     * Cleared by destroy; subclasses test it for null to tell whether the request is still live.
     */
    protected TAdRequestBody mOutRequest;
    protected T mExecuter;
    protected RunTimer mRunTimer;

    public final void setRequestBody(@NonNull TAdRequestBody requestBody) {
        mOutRequest = requestBody;
    }

    public final void setRunTimer(RunTimer runTimer) {
        this.mRunTimer = runTimer;
    }

    /**
     * Resets the timer and drops it, so repeated calls do nothing.
     */
    public void stopTimer() {
        if (mRunTimer != null) {
            mRunTimer.resetTimerTask();
            mRunTimer = null;
        }
    }

    public void loadAd() {
        // Throws if no executor has been set.
        mExecuter.setRequestBody(buildTAdRequestBody(mOutRequest));
        mExecuter.loadAd();
    }

    public void destroy() {
        if (mExecuter != null) {
            // The executor is destroyed before the references are cleared.
            mExecuter.destroyAd();
        }
        mOutRequest = null;
        mExecuter = null;
        stopTimer();
    }

    public void setAllianceExecuter(T executer) {
        mExecuter = executer;
    }

    protected TAdRequestBody buildTAdRequestBody(TAdRequestBody out) {
        // The argument is ignored and the caller's own request is returned, so the executor
        // reports straight to the caller's listener unless a subclass overrides this.
        return this.mOutRequest;
    }

    public static class WrapTAdAllianceListener extends TAdAllianceListener {
        /**
         * Can be null; it is read again on every event.
         */
        protected TAdRequestBody request;

        public WrapTAdAllianceListener(@NonNull TAdRequestBody requestBody) {
            request = requestBody;
        }

        public void setTAdRequestBody(TAdRequestBody requestBody) {
            request = requestBody;
        }

        /**
         * 这里统一添加生命周期判断
         */
        private TAdAllianceListener getAllianceListener() {

            // The listener is looked up on each call, so a later setTAdRequestBody, including one
            // with null, takes effect for the following events.
            TAdAllianceListener listener = null;

            if (request != null) {
                listener = request.getAllianceListener();
            }

            return listener;
        }

        @Override
        public void onAllianceError(TAdErrorCode code) {
            TAdAllianceListener listener = getAllianceListener();
            if (listener != null) {
                listener.onAllianceError(code);
            }
        }

        @Override
        public void onShow() {
            TAdAllianceListener listener = getAllianceListener();
            if (listener != null) {
                listener.onShow();
            }
        }

        @Override
        public void onClicked() {
            TAdAllianceListener listener = getAllianceListener();
            if (listener != null) {
                listener.onClicked();
            }
        }

        @Override
        public void onClosed() {
            TAdAllianceListener listener = getAllianceListener();
            if (listener != null) {
                listener.onClosed();
            }
        }

        @Override
        public void onAllianceLoad(List<TAdNativeInfo> ads) {
            TAdAllianceListener listener = getAllianceListener();
            if (listener != null) {
                listener.onAllianceLoad(ads);
            }
        }

        @Override
        public void onClickIntercept(InterceptAdapter interceptAdapter) {
            TAdAllianceListener listener = getAllianceListener();
            if (listener != null) {
                listener.onClickIntercept(interceptAdapter);
            }
        }
    }
}
