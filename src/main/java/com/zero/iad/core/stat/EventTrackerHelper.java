package com.zero.iad.core.stat;

import com.zero.iad.core.impl.IAd;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Lets a third-party platform report its events through the ad that owns it.
 */
public class EventTrackerHelper {

    /**
     * Ignored when the ad is gone or does not track events.
     */
    public static void trackthirdEvent(WeakReference<IAd> parent, HashMap<String, String> pair, boolean flush) {
        IAd ad = parent != null ? parent.get() : null;
        if (ad instanceof EventTracker) {
            ((EventTracker) ad).trackThirdEvent(pair, flush);
        }
    }
}
