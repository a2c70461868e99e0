package com.zero.iad.core.utils.cache;

import com.zero.iad.core.utils.PreferencesHelper;

/**
 * When a placement's server answer was kept, and for how many seconds (its offline time) it may
 * answer the placement's loads.
 */
public class AdCacheUtil {
    private static final String LAST_MODIFIED = "last_modified";
    private static final String OFFLINE_TIME = "offline_time";

    public static void cacheAdLastModefieTime(String placementId) {
        PreferencesHelper.getInstance().putLong(LAST_MODIFIED + placementId, System.currentTimeMillis());
    }

    public static void cacheAdOfflineTime(String placementId, int offlineSeconds) {
        PreferencesHelper.getInstance().putInt(OFFLINE_TIME + placementId, offlineSeconds);
    }

    /**
     * True while less than the offline time has passed since the answer was kept.
     */
    public static boolean isCacheAdValid(String placementId) {
        PreferencesHelper preferences = PreferencesHelper.getInstance();
        long lastModified = preferences.getLong(LAST_MODIFIED + placementId, 0);
        long offline = preferences.getInt(OFFLINE_TIME + placementId, 0) * 1000L;
        long age = System.currentTimeMillis() - lastModified;
        return lastModified > 0 && age >= 0 && age < offline;
    }
}
