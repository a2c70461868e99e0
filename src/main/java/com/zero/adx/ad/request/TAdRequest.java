/*
 * Carries the settings for one ad request: a load listener, a scheduled-refresh time and whether
 * the ad is shown by the APK. Values are collected on the nested TAdRequestBuild through chained
 * setters. build() then passes the builder to the TAdRequest constructor, which copies the three
 * values once, so later builder changes do not reach a request that is already built.
 */
package com.zero.adx.ad.request;

import com.zero.adx.impl.TAdListener;

/**
 * description  广告请求的bean类
 */
public class TAdRequest {

    /**
     * 广告加载监听者.
     */
    private TAdListener mListener = null;

    /**
     * 定时器刷新的时间
     */
    private int scheduleTime = 0;

    /**
     * 是否由APK展示，不传默认为false。
     */
    private boolean showByApk = false;


    /*******
     *  请求广告的构造方法
     *
     * @param build 请求参数的构建者
     */
    public TAdRequest(TAdRequestBuild build) {
        // The builder's getters are private, but the enclosing class may call them because Java
        // grants it access to a nested class's private members. A build with no setters called
        // gives a null listener, 60000 and false.
        mListener = build.getListener();
        scheduleTime = build.getScheduleTime();
        showByApk = build.isShowByApk();
    }

    public TAdListener getListener() {
        return mListener;
    }

    public int getScheduleTime() {
        return scheduleTime;
    }

    /**
     * Lets the listener be replaced after build(), unlike showByApk, which has no setter on this
     * class.
     */
    public void setmListener(TAdListener mListener) {
        this.mListener = mListener;
    }

    public void setScheduleTime(int scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public boolean isShowByApk() {
        return showByApk;
    }

    @Override
    public String toString() {
        return "TAdRequest{" +
                "mListener=" + mListener +
                ", scheduleTime=" + scheduleTime +
                ", showByApk=" + showByApk +
                '}';
    }

    public static class TAdRequestBuild {
        private TAdListener mListener = null;
        private int scheduleTime = 60000;
        private boolean showByApk = false;

        private TAdListener getListener() {
            return mListener;
        }

        public TAdRequestBuild setListener(TAdListener mListener) {
            this.mListener = mListener;
            return this;
        }

        private int getScheduleTime() {
            return scheduleTime;
        }

        public TAdRequestBuild setScheduleTime(int scheduleTime) {
            this.scheduleTime = scheduleTime;
            return this;
        }

        public boolean isShowByApk() {
            return showByApk;
        }

        public TAdRequestBuild showByApk(boolean showByApk) {
            this.showByApk = showByApk;
            return this;
        }

        public TAdRequest build() {
            return new TAdRequest(this);
        }

        @Override
        public String toString() {
            return "TAdRequestBuild{" +
                    "mListener=" + mListener +
                    ", scheduleTime=" + scheduleTime +
                    '}';
        }
    }
}
