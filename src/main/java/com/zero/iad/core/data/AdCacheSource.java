/*
 * A key-based contract to read, store and remove a cached ad of type T.
 */
package com.zero.iad.core.data;

public interface AdCacheSource<T> {

    <T> T loadCacheAd(String key);
    void addCache(String key,T t);
    void cleanCacheAd(String key);
}
