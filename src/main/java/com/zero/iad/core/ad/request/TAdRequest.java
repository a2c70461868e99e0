package com.zero.iad.core.ad.request;

import com.zero.iad.core.impl.Intercept;
import com.zero.iad.core.impl.TAdListener;

/**
 * What an ad load is asked with: the host's listener, the load timeout in milliseconds, the
 * host's pre-download intercept, whether self ads for installed packages are filtered, and whether
 * the host shows a loaded interstitial itself.
 */
public class TAdRequest {
    private TAdListener listener;
    private int scheduleTime;
    private Intercept intercept;
    private boolean checkPkg;
    private boolean showByApk;

    private TAdRequest(TAdRequestBuild build) {
        listener = build.listener;
        scheduleTime = build.scheduleTime;
        intercept = build.intercept;
        checkPkg = build.checkPkg;
        showByApk = build.showByApk;
    }

    public TAdListener getListener() {
        return listener;
    }

    public void setListener(TAdListener listener) {
        this.listener = listener;
    }

    public int getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(int scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public Intercept getIntercept() {
        return intercept;
    }

    public boolean isCheckPkg() {
        return checkPkg;
    }

    /**
     * False: the SDK shows the interstitial itself once it is loaded.
     */
    public boolean isShowByApk() {
        return showByApk;
    }

    public static class TAdRequestBuild {
        private TAdListener listener;
        private int scheduleTime = 60000;
        private Intercept intercept;
        private boolean checkPkg;
        private boolean showByApk;

        public TAdRequestBuild setListener(TAdListener listener) {
            this.listener = listener;
            return this;
        }

        public TAdRequestBuild setScheduleTime(int scheduleTime) {
            this.scheduleTime = scheduleTime;
            return this;
        }

        public TAdRequestBuild setIntercept(Intercept intercept) {
            this.intercept = intercept;
            return this;
        }

        public TAdRequestBuild setCheckPkg(boolean checkPkg) {
            this.checkPkg = checkPkg;
            return this;
        }

        /**
         * True: a loaded interstitial waits for the caller's show().
         */
        public TAdRequestBuild setShowByApk(boolean showByApk) {
            this.showByApk = showByApk;
            return this;
        }

        public TAdRequest build() {
            return new TAdRequest(this);
        }
    }
}
