/*
 * Buffers tracking data in two places at once: a JSON object that is posted to the event server,
 * and a TrackData record for the analytics client that leaves out every gaid entry. Key/value
 * calls and map calls only add to both buffers until a call passes flush=true. Map calls store
 * their map as a nested object under "tad" or "alliance". A flushing call sends TrackData to the
 * analytics client, posts the JSON, then nulls both buffers, and the next call re-creates them.
 * sendKeyValueEvent, sendMapEvent and trackDestroyEvent synchronize on the instance, so appends
 * and flushes from them don't interleave.
 */
package com.zero.iad.core.stat;

import android.text.TextUtils;

import com.transsion.athena.data.TrackData;
import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.ga.AthenaAnalytics;
import com.transsion.http.HttpClient;
import com.transsion.http.impl.StringCallback;
import com.zero.iad.core.config.ServerManager;
import com.zero.iad.core.config.TAdManager;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.AdNetUtil;
import com.zero.iad.core.utils.HttpsConfigUtil;
import com.zero.iad.core.utils.PackageUtil;
import com.zero.iad.core.utils.UserAgentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * API for track event default implementation.
 */

public class EventTrackerImpl implements EventTracker {
    // Save the events in the json
    private JSONObject eventJson = new JSONObject();
    /**
     * Gets every key but gaid. It is nulled after each flush and by trackClearEvent, which is why
     * both send methods re-create it before use.
     */
    private TrackData trackData = new TrackData();

    @Override
    public void trackSelfSlotId(String sid, boolean flush) {
        AdLogUtil.Log().d("TrackerImpl", "track slot");
        // The three device entries are buffered unflushed and sid comes last with the caller's
        // flag, so a flush sends all four together. For example, sid "abc" with flush=true posts
        // gaid, version, net_type and sid, and the URL gets "?sid=abc".
        trackKeyValue("gaid", DeviceInfo.getGAId(), false);
        trackKeyValue("version", PackageUtil.getSdkVersion(), false);
        trackKeyValue("net_type", AdNetUtil.getNetType(), false);
        trackKeyValue("sid", sid, flush);
    }

    @Override
    public void trackKeyValue(String key, String value, boolean flush) {
        sendKeyValueEvent(key, value, flush);
    }

    @Override
    public void trackSelfEvent(HashMap<String, String> data, boolean flush) {
        AdLogUtil.Log().d("TrackerImpl", "track tad");
        sendMapEvent("tad", data, flush);
    }

    @Override
    public void trackThirdEvent(HashMap<String, String> data, boolean flush) {
        AdLogUtil.Log().d("TrackerImpl", "track alliance");
        sendMapEvent("alliance", data, flush);
    }

    @Override
    public synchronized void trackDestroyEvent() {
        // Acts only when something is buffered: it adds break=1 and flushes it along with the
        // pending data. With nothing pending, no request is made.
        if (hasPendingEvents()) {
            AdLogUtil.Log().d("TrackerImpl", "track destroy");
            trackKeyValue("break", "1", true);
        }
    }

    private synchronized void sendMapEvent(String eventType, HashMap<String, String> pair, boolean flush) {
        try {
            if (eventJson == null) {
                eventJson = new JSONObject();
            }
            if (null == trackData) {
                trackData = new TrackData();
            }
            // gaid stays in the nested JSON but never reaches TrackData. A null map throws inside
            // the try, so nothing is added or flushed.
            for (Map.Entry<String, String> entry : pair.entrySet()) { // 除gaid外传入report
                if (!entry.getKey().equals("gaid")) {
                    trackData.add(entry.getKey(), entry.getValue());
                }
            }
            // put replaces an existing entry of the same type. Two unflushed "tad" calls therefore
            // leave only the later map in the JSON, while entries from both were added to
            // TrackData.
            eventJson.put(eventType, new JSONObject(pair));

            if (flush) {
                // The analytics send has to come before flushEvents, because flushEvents nulls
                // trackData.
                AthenaAnalytics.getInstance(1026).track("tan", trackData, 10260001);
                flushEvents(eventJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void sendKeyValueEvent(String key, String value, boolean flush) {
        try {
            if (eventJson == null) {
                eventJson = new JSONObject();
            }

            if (trackData == null) {
                trackData = new TrackData();
            }
            // A null key throws here and is swallowed by the catch, so nothing is buffered.
            if (!key.equals("gaid")) {
                trackData.add(key,value);
            }
            // With org.json, a null value removes the key rather than storing null.
            eventJson.put(key, value);
            if (flush) {
                AthenaAnalytics.getInstance(1026).track("tan", trackData, 10260001);
                flushEvents(eventJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *Clear up tracking data.
     */
    @Override
    public void trackClearEvent() {
        // Drops both buffers without sending them. Anything not yet flushed is discarded.
        if (eventJson != null)
            eventJson = null;
        trackData = null;
    }

    private boolean hasPendingEvents() {
        // True only when the JSON exists and holds at least one key. After a flush the buffer is
        // null, so nothing counts as pending.
        if (eventJson == null) {
            return false;
        } else
            return eventJson.keys().hasNext() ? true : false;
    }

    private void flushEvents(JSONObject jsonObject) {
        // A null object skips the post, but the buffers are cleared either way.
        if (jsonObject != null) {
            String eventsToFlush = jsonObject.toString();
            postEventsToServer(eventsToFlush, jsonObject);
        }

        trackClearEvent();
    }

    private void postEventsToServer(final String toPersist, JSONObject eventJson) {
        // A null or empty string only logs and makes no request.
        if (!TextUtils.isEmpty(toPersist)) {
            AdLogUtil.Log().d("TrackerImpl", "content info is := " + toPersist);

            StringBuffer url = new StringBuffer(ServerManager.onServer(releaseEvenTrackerUrl));
            // The sid query parameter is added only when the JSON holds a non-empty sid.
            if (eventJson != null && !TextUtils.isEmpty(eventJson.optString("sid")))
                url.append("?sid=" + eventJson.optString("sid"));

            AdLogUtil.Log().d("TrackerImpl", "url is := " + url);

            // Posts the JSON string with debug logging following TAdManager.isDebug, an SSL socket
            // factory built from the embedded PEM certificate, and the SDK User-Agent. The outcome
            // is only logged, and flushEvents clears the buffers whatever the result.
            HttpClient.postJson().log(TAdManager.isDebug())
                    .sslSocketFactory(HttpsConfigUtil.getSSLSocketFactory("-----BEGIN CERTIFICATE-----\nMIIDqTCCApGgAwIBAgIJAJ0NJH7zEvQVMA0GCSqGSIb3DQEBCwUAMGoxCzAJBgNV\nBAYTAklSMQ8wDQYDVQQIDAZEdWJsaW4xDzANBgNVBAcMBkR1YmxpbjESMBAGA1UE\nCgwJbW9iYWR2ZW50MQswCQYDVQQLDAJNSTEYMBYGA1UEAwwPKi5tb2JhZHZlbnQu\nY29tMCAXDTE3MDkyOTAzMDIwMloYDzIxMTcwOTA1MDMwMjAyWjBqMQswCQYDVQQG\nEwJJUjEPMA0GA1UECAwGRHVibGluMQ8wDQYDVQQHDAZEdWJsaW4xEjAQBgNVBAoM\nCW1vYmFkdmVudDELMAkGA1UECwwCTUkxGDAWBgNVBAMMDyoubW9iYWR2ZW50LmNv\nbTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAORRW0xU1ORADBfFxVn4\nFlkUQrmqhYHlteE913+V1qEJHXNOlPlQ58JRhBxN+srm+/RcL8wV0IL00L3nGwix\nL6QHN06sUNaS5VeBap7v9TPXfXcdsI6ZdiCl0StCg2HJ6GFT2+wtYulanKXn1F2L\nzLMoz0CNFjDhRpXNRrQJb0rP5/YrosXNVBKGbtvjhuTNN4/BkhYnlJlBSC/XCH4x\ntxHSSta91+1pPasbAyOFN99cN5Q0R4jRdK1//lU9Q7DXbmHLT1l4xoHE+bhXhPge\n7BhgIM7WDLqg2LcMuvy1MIYUVxavIF0yQJwgCV+URmnMOpP2CtSAghrUn+2iuJ23\ncUMCAwEAAaNQME4wHQYDVR0OBBYEFBezBDUYJb9S9WqQNAQnPN7YxUv+MB8GA1Ud\nIwQYMBaAFBezBDUYJb9S9WqQNAQnPN7YxUv+MAwGA1UdEwQFMAMBAf8wDQYJKoZI\nhvcNAQELBQADggEBAEsUHUkpt8r0rIv61Uoqgax93AtpctGdZOtGLC9gOxmCB57Z\nHCq7CCwiQvgUm2yJ9bI+yYm4QLXyY6CVU6TBxgnczKEn6N50X46t/sN99HHDyjDP\nGGkSUvYVxcltykrIXplVl20MkdScP+1zE+xbAYvP/0/SfnEkb2baOZ3pEQX70Z0u\nKntk/GzMIW2TuEZM8Uh/f65djzo6xuGls9EEchEbxThcqHTSK20szv73+vXvchVs\n2c2VPHM0BZKIChLBcI15aBo6HnR0I0CFdq/pT2fllVspY5TD/evHKX+0HR9e29dN\nwF879UmmL0kAyObWEiHn98+wIlW29/T0eGaBtB4=\n-----END CERTIFICATE-----"))
                    .content(toPersist).url(url.toString())
                    .addHeader("User-Agent",UserAgentUtil.getUserAgent())
                    .build().execute(
                    new StringCallback(true) {
                        @Override
                        public void onFailure(int code, String message, Throwable e) {
                            AdLogUtil.Log().e("TrackerImpl", "full even track to service is failed,reason is :=" + message);
                        }

                        @Override
                        public void onSuccess(int code, String response) {
                            AdLogUtil.Log().d("TrackerImpl", "full even track to service is success");
                        }
                    }
            );
        } else {
            AdLogUtil.Log().d("TrackerImpl", "full even track info is empty");
        }
    }
}
