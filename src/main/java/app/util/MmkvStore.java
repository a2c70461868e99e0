package app.util;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import json.e_2;
import json.k_2;
import json.p_2;

import markers.ConstructorMarker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class MmkvStore {
    public static final Companion Companion = new Companion(null);
    /**
     * Only the key "weather_mmkv" is ever stored, so the map holds at most one instance.
     */
    private static volatile HashMap<String, MmkvStore> instanceMap = new HashMap<>();
    private final String TAG;
    private MMKV mmkv;

    private MmkvStore() {
        // Every instance wraps the default MMKV instance.
        MMKV mmkv = MMKV.defaultMMKV();
        this.mmkv = mmkv;
        this.TAG = MmkvStore.class.getSimpleName();
    }

    public MmkvStore(ConstructorMarker marker) {
        this();
    }

    public static final HashMap getInstanceMap() {
        return instanceMap;
    }

    // Uses false for the default value when bit 2 of the mask marks it as omitted
    public static boolean getBoolean$default(MmkvStore mmkvStore, String key, boolean defaultValue, int mask, Object obj) {
        if ((mask & 2) != 0) {
            defaultValue = false;
        }
        return mmkvStore.getBoolean(key, defaultValue);
    }

    /**
     * A missing or empty value gives an empty list, never null.
     */
    public final <T> ArrayList<T> getList(String key, Class<T> cls) {
        String jsonString = this.mmkv.g(key);
        ArrayList<T> arrayList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonString)) {
            // The stored text must be a JSON array. Each element is converted to cls on its own.
            Iterable<k_2> jsonArray = p_2.c(jsonString).b();
            e_2 converter = new e_2();
            Iterator<k_2> it = jsonArray.iterator();
            while (it.hasNext()) {
                arrayList.add(converter.g(it.next(), cls));
            }
        }
        return arrayList;
    }
    public final boolean getBoolean(String key, boolean defaultValue) {
        return this.mmkv.d(key, defaultValue);
    }
    public final int getInt(String key) {
        return this.mmkv.e(key);
    }
    public final long getLong(String key) {
        return this.mmkv.f(key);
    }
    /**
     * Returns null when the key is missing or its value is empty.
     */
    public final <T> T getObject(String key, Class<T> cls) {
        String json = this.mmkv.g(key);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return com.blankj.utilcode.util.e_2.e(json, cls);
    }
    public final String getString(String key) {
        // The value goes through the same conversion as getObject with String.class, so the text
        // must have been stored in that form.
        return com.blankj.utilcode.util.e_2.e(this.mmkv.g(key), String.class);
    }
    public final <T> void putList(String key, ArrayList<T> value) {
        // Every put method follows the write with mmkv.a(). Keep that pairing when adding setters.
        this.mmkv.p(key, com.blankj.utilcode.util.e_2.i(value));
        this.mmkv.a();
    }
    public final void putBoolean(String key, boolean value) {
        this.mmkv.r(key, value);
        this.mmkv.a();
    }
    public final void putInt(String key, int value) {
        this.mmkv.n(key, value);
        this.mmkv.a();
    }
    public final void putLong(String key, long value) {
        this.mmkv.o(key, value);
        this.mmkv.a();
    }
    public final void putObject(String key, Object value) {
        this.mmkv.p(key, com.blankj.utilcode.util.e_2.i(value));
        this.mmkv.a();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }

        /**
         * The unlocked read skips locking once the instance exists. The second read under the lock
         * stops two threads from each creating one.
         */
        public final MmkvStore getInstance() {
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
