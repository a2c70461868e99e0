package com.transsion.athena.entry.config;

import com.transsion.athena.constant.Constants;

/**
 * Upload rules of one tid, as the server's log config sets them (AppConfig.setServerData):
 * push duration (ms) and last push time, sampling (urHash, gaid hash range gmin..gmax), stream
 * flag, network flag (1 = Wi-Fi only, 0 = any data connection), data flag (-1 nothing waiting,
 * 0 file records, 1 merged data), cached item limit and count, session length.
 */
public class TidConfig {
    private long pushDuration = Constants.DEFAULT_DURATION;
    /**
     * 0 until the first successful upload, so the first check finds the push time passed.
     */
    private long pushTime = 0;
    private int urHash = 100;
    private int streamFlag = 1;
    private int netWorkFlag = 0;
    private int dataFlag = -1;
    private int gmin = 0;
    private int gmax = 99;
    /**
     * 0 turns the item-count trigger off.
     */
    private int maxCachedItems = 0;
    private int cachedItems = 0;
    /**
     * 0 leaves the session interval as it is.
     */
    private long sessionExpired = 0;

    public TidConfig() {
    }

    public long getPushDuration() {
        return pushDuration;
    }

    public void setPushDuration(long pushDuration) {
        this.pushDuration = pushDuration;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public int getUrHash() {
        return urHash;
    }

    public void setUrHash(int urHash) {
        this.urHash = urHash;
    }

    public int getStreamFlag() {
        return streamFlag;
    }

    public void setStreamFlag(int streamFlag) {
        this.streamFlag = streamFlag;
    }

    public int getNetWorkFlag() {
        return netWorkFlag;
    }

    public void setNetWorkFlag(int netWorkFlag) {
        this.netWorkFlag = netWorkFlag;
    }

    public int getDataFlag() {
        return dataFlag;
    }

    public void setDataFlag(int dataFlag) {
        this.dataFlag = dataFlag;
    }

    public int getGmin() {
        return gmin;
    }

    public void setGmin(int gmin) {
        this.gmin = gmin;
    }

    public int getGmax() {
        return gmax;
    }

    public void setGmax(int gmax) {
        this.gmax = gmax;
    }

    public int getMaxCachedItems() {
        return maxCachedItems;
    }

    public void setMaxCachedItems(int maxCachedItems) {
        this.maxCachedItems = maxCachedItems;
    }

    public int getCachedItems() {
        return cachedItems;
    }

    public void setCachedItems(int cachedItems) {
        this.cachedItems = cachedItems;
    }

    public void addOneCachedItem() {
        cachedItems++;
    }

    public long getSessionExpired() {
        return sessionExpired;
    }

    public void setSessionExpired(long sessionExpired) {
        this.sessionExpired = sessionExpired;
    }

    @Override
    public String toString() {
        return "TidConfig{pushDuration=" + pushDuration + ", pushTime=" + pushTime + ", urHash=" + urHash
                + ", streamFlag=" + streamFlag + ", netWorkFlag=" + netWorkFlag + ", dataFlag=" + dataFlag
                + ", gmin=" + gmin + ", gmax=" + gmax + ", maxCachedItems=" + maxCachedItems
                + ", cachedItems=" + cachedItems + ", sessionExpired=" + sessionExpired + "}";
    }
}
