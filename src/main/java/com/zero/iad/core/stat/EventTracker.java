/*
 * Contract for buffering tracking key/values and ad event maps, flushing them when asked, and
 * flushing or discarding whatever is still buffered.
 */
package com.zero.iad.core.stat;

import java.util.HashMap;

/**
 * API for track event interface definition.
 */
public interface EventTracker {

    String releaseEvenTrackerUrl = "https://et.adtrack.example/tad/e2/track";

    void trackSelfSlotId(String sid, boolean flush);

    void trackKeyValue(String key, String value, boolean flush);

    void trackSelfEvent(HashMap<String, String> pair, boolean flush);

    void trackThirdEvent(HashMap<String, String> pair, boolean flush);

    void trackDestroyEvent();

    public void trackClearEvent();
}
