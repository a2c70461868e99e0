package api;

import geo.GeoPoint;

/**
 * Receives the result of one location request: the name of the source that answered ("gps",
 * "network", "amap", "google", "timeout", "permission"...) and the point, or null when it failed.
 */
public interface LocationCallback {
    void onResult(String from, GeoPoint result);
}
