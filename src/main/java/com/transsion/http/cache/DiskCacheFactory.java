package com.transsion.http.cache;

import java.io.File;

/**
 * Makes the disk cache for a request's cache directory.
 */
public class DiskCacheFactory {
    private final File cacheDir;

    public DiskCacheFactory(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public DiskCache create() {
        return new DiskCache(cacheDir);
    }
}
