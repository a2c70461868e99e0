/*
 * Wraps one private SharedPreferences file, iad_preferences, with typed getters and putters. Each
 * put opens its own editor and applies it, so several puts are separate writes rather than one
 * transaction.
 */
package com.zero.iad.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.core.CoreUtil;

/**
 * The SDK's preferences (media config, splash cache, offline cache times).
 */
public class PreferencesHelper {
    private static final String NAME = "iad_preferences";
    private final SharedPreferences preferences;

    private PreferencesHelper(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * On the context CoreUtil holds now.
     */
    public static PreferencesHelper getInstance() {
        // Builds a new wrapper on every call over CoreUtil's current context, so that context must
        // already be set.
        return new PreferencesHelper(CoreUtil.getContext());
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply returns before the disk write, yet a following get on the same preferences already
        // sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
