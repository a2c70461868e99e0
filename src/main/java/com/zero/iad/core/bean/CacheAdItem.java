package com.zero.iad.core.bean;

import com.zero.iad.core.utils.TranssionObject;

/**
 * The splash ad kept for the next start (AdCacheRepository, by JsonHelper): the ad, whether its
 * images were downloaded, and when it was kept. It has no static field, which JsonHelper would
 * write and fail to read back.
 */
public class CacheAdItem {
    @TranssionObject
    public AdItem ad;
    public boolean imageCached;
    public long cacheTime;

    public CacheAdItem() {
    }

    public CacheAdItem(AdItem ad, boolean imageCached, long cacheTime) {
        this.ad = ad;
        this.imageCached = imageCached;
        this.cacheTime = cacheTime;
    }

    /**
     * A kept ad is shown only within a day of being kept.
     */
    public boolean isExpire() {
        long age = System.currentTimeMillis() - cacheTime;
        return age < 0 || age > 24 * 60 * 60 * 1000L;
    }
}
