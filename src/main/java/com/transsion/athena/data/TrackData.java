/*
 * Collects one event's key/value pairs into a single JSONObject, built up by chained add calls or
 * copied from a Bundle. Every write goes through put, which logs a failing key instead of
 * throwing. getJsonObject returns the live object itself, so later adds show in it.
 */
package com.transsion.athena.data;

import android.os.Bundle;

import com.transsion.athena.utils.AthenaUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The key/value payload of one tracked event.
 */
public class TrackData {
    private final JSONObject json = new JSONObject();

    public TrackData() {
    }

    /**
     * Takes every entry of the bundle; a null bundle gives an empty payload.
     */
    @SuppressWarnings("deprecation")
    public TrackData(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // JSONObject.wrap turns arrays, collections and maps into JSON types and gives
                // null for values it cannot wrap; put with a null value removes the key.
                put(key, JSONObject.wrap(bundle.get(key)));
            }
        }
    }

    public TrackData add(String key, String value) {
        put(key, value);
        return this;
    }

    public TrackData add(String key, long value) {
        put(key, value);
        return this;
    }

    public JSONObject getJsonObject() {
        return json;
    }

    private void put(String key, Object value) {
        try {
            // Only a null key or a non-finite number makes this throw.
            json.put(key, value);
        } catch (JSONException e) {
            AthenaUtils.LOG.e("TrackData " + key + ": " + e.getMessage());
        }
    }
}
