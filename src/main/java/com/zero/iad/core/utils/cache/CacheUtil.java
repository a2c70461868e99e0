/*
 * Keeps text values as UTF-8 files named by key under getCacheDir()/iad_cache, through one shared
 * instance. putString overwrites a key's file and getString reads it back whole. I/O errors are
 * printed and swallowed: a failed put is silent, and a failed read returns null, as a missing key
 * does.
 */
package com.zero.iad.core.utils.cache;

import com.transsion.core.CoreUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Texts kept in files under the app's cache folder (iad_cache), one file per key.
 */
public class CacheUtil {
    private static final CacheUtil instance = new CacheUtil();

    public static CacheUtil getInstance() {
        return instance;
    }

    public void putString(String key, String value) {
        try {
            File file = file(key);
            // Creates iad_cache on the first write; its result is ignored, so a failure to create
            // it shows up as an IOException from the write.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when nothing is kept under the key.
     */
    public String getString(String key) {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private File file(String key) {
        return new File(new File(CoreUtil.getContext().getCacheDir(), "iad_cache"), key);
    }
}
