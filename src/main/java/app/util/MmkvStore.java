/*
 * Key-value storage on the default MMKV instance, shared through one process-wide object from
 * getInstance. Primitives use MMKV's own encoders, while strings, objects and lists are stored as
 * Gson JSON strings and parsed back on read. The Companion creates the instance on first request
 * and caches it in a static map under "weather_mmkv".
 */
package app.util;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class MmkvStore {
    public static final Companion Companion = new Companion(null);
    /**
     * Companion.getInstance stores the shared instance here under the key "weather_mmkv".
     */
    private static volatile HashMap<String, MmkvStore> instanceMap = new HashMap<>();
    private final String TAG;
    private MMKV mmkv;

    private MmkvStore() {
        this.mmkv = MMKV.defaultMMKV();
        this.TAG = MmkvStore.class.getSimpleName();
    }

    public MmkvStore(DefaultConstructorMarker marker) {
        this();
    }

    public static final HashMap getInstanceMap() {
        return instanceMap;
    }

    // Kotlin resolves MmkvStore.Companion to the nested class, not to the field, so it calls this.
    public static MmkvStore getInstance() {
        return Companion.getInstance();
    }

    // Uses false for the default value when bit 2 of the mask marks it as omitted
    public static boolean getBoolean$default(MmkvStore mmkvStore, String key, boolean defaultValue, int mask, Object obj) {
        if ((mask & 2) != 0) {
            defaultValue = false;
        }
        return mmkvStore.getBoolean(key, defaultValue);
    }

    public final <T> ArrayList<T> getList(String key, Class<T> cls) {
        // Reads a JSON array string and converts each element to cls with a new Gson; a missing or
        // empty value gives an empty list, never null. A stored value that is not a JSON array
        // makes getAsJsonArray throw.
        String jsonString = this.mmkv.decodeString(key);
        ArrayList<T> arrayList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonString)) {
            Iterable<JsonElement> jsonArray = JsonParser.parseString(jsonString).getAsJsonArray();
            Gson converter = new Gson();
            Iterator<JsonElement> it = jsonArray.iterator();
            while (it.hasNext()) {
                arrayList.add(converter.fromJson(it.next(), cls));
            }
        }
        return arrayList;
    }
    public final boolean getBoolean(String key, boolean defaultValue) {
        return this.mmkv.decodeBool(key, defaultValue);
    }
    public final int getInt(String key) {
        // No default is passed, so MMKV's own default is returned for an absent key.
        return this.mmkv.decodeInt(key);
    }
    public final long getLong(String key) {
        return this.mmkv.decodeLong(key);
    }
    public final <T> T getObject(String key, Class<T> cls) {
        String json = this.mmkv.decodeString(key);
        // A missing or empty stored string returns null without attempting a parse.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtils.fromJson(json, cls);
    }
    public final String getString(String key) {
        // Values are stored as JSON, so "abc" is held as "\"abc\"", and this parse removes the
        // quotes again.
        return GsonUtils.fromJson(this.mmkv.decodeString(key), String.class);
    }
    public final <T> void putList(String key, ArrayList<T> value) {
        // Every put method follows the write with mmkv.apply(). Keep that pairing when adding setters.
        this.mmkv.encode(key, GsonUtils.toJson(value));
        this.mmkv.apply();
    }
    public final void putBoolean(String key, boolean value) {
        this.mmkv.encode(key, value);
        this.mmkv.apply();
    }
    public final void putInt(String key, int value) {
        this.mmkv.encode(key, value);
        this.mmkv.apply();
    }
    public final void putLong(String key, long value) {
        this.mmkv.encode(key, value);
        this.mmkv.apply();
    }
    public final void putString(String key, String value) {
        // Stored in the JSON form that getString reads back.
        this.mmkv.encode(key, GsonUtils.toJson(value));
        this.mmkv.apply();
    }
    public final void putObject(String key, Object value) {
        this.mmkv.encode(key, GsonUtils.toJson(value));
        this.mmkv.apply();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The first read skips creation once the instance exists. The method holds the lock for
         * every read, and the second read stops two threads from each creating one.
         */
        public final synchronized MmkvStore getInstance() {
            MmkvStore mmkvStore = (MmkvStore) MmkvStore.getInstanceMap().get("weather_mmkv");
            if (mmkvStore == null) {
                synchronized (this) {
                    mmkvStore = (MmkvStore) MmkvStore.getInstanceMap().get("weather_mmkv");
                    if (mmkvStore == null) {
                        mmkvStore = new MmkvStore(null);
                        MmkvStore.getInstanceMap().put("weather_mmkv", mmkvStore);
                    }
                }
            }
            return mmkvStore;
        }
    }
}
