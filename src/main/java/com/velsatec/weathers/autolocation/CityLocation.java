/*
 * Contract for one-shot city location lookups: init prepares, startLocation begins and reports
 * through CityLocationListener, stopLocation ends, and getProvider names the source.
 */
package com.velsatec.weathers.autolocation;

import android.content.Context;
import android.location.Location;

public interface CityLocation {

    void init(Context context);
    void startLocation(Context context, CityLocationListener listener);
    void stopLocation();
    String getProvider();

    interface CityLocationListener {
        void onLocationSuccess(Location loc, String provider);
        void onLocationFail(String provider);
    }
}
