/*
 * Gets one location fix from the platform LocationManager and reports it to a
 * CityLocationListener. It tries the network provider first, then passive, then GPS. startLocation
 * posts a 10-second overall timeout and requests network updates. requestLocation schedules the
 * next provider 3 seconds later, or moves to it at once when the current one is absent or
 * disabled. The first non-zero fix, a null fix or the timeout ends the lookup via stopLocation,
 * which removes updates, drops the handler and listener, and discards the shared instance.
 */
package com.velsatec.weathers.autolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.velsatec.weathers.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AndroidCityLocation implements CityLocation {
    private static CityLocation instance;
    private CityLocationListener listener;
    private LocationManager locationManager;
    private List<String> providers;
    /**
     * Provider most recently requested; the fallback runnables advance it, and success reports
     * this value rather than the fix's own provider.
     */
    private String provider = LocationManager.NETWORK_PROVIDER;
    private Handler mHandler = new Handler();
    /**
     * Notifies before stopping because stopLocation clears listener.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                // 超时定位失败
                listener.onLocationFail(getProvider());
            }
            stopLocation();
        }
    };
    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location loc) {
            if (loc != null) {
                if (loc.getLongitude() == 0 && loc.getLatitude() == 0) {
                    return;
                }
                if (listener != null)
                    listener.onLocationSuccess(loc, provider);
            } else {
                LogUtils.d("AndroidCityLocation", "onLocationChanged loc = null");
                if (listener != null)
                    listener.onLocationFail(provider);
            }
            stopLocation();
        }

        @Override
        public void onProviderDisabled(String arg0) {
            LogUtils.d("AndroidCityLocation", "onProviderDisabled = " + arg0);
        }

        @Override
        public void onProviderEnabled(String arg0) {
            LogUtils.d("AndroidCityLocation", "onProviderEnabled = " + arg0);
        }

        @Override
        public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
        }
    };
    /**
     * Each fallback step switches provider and requests it, and that request schedules the
     * following step.
     */
    private Runnable passiveRunnable = new Runnable() {
        @Override
        public void run() {
            provider = LocationManager.PASSIVE_PROVIDER;
            requestLocation(provider);
        }
    };
    private Runnable gpsRunnable = new Runnable() {
        @Override
        public void run() {
            provider = LocationManager.GPS_PROVIDER;
            requestLocation(provider);
        }
    };
    private boolean started = false;

    private AndroidCityLocation() {
    }

    public static CityLocation newInstance() {
        if (instance == null) {
            instance = new AndroidCityLocation();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        providers = locationManager != null ? locationManager.getAllProviders() : new ArrayList<String>();
    }

    @Override
    public synchronized void startLocation(Context context, CityLocationListener listener) {
        // Runs once per instance; the handler is dropped on stop, so a new lookup needs a fresh
        // instance from newInstance.
        if (!started) {
            started = true;
            init(context);
            this.listener = listener;
            mHandler.postDelayed(timeoutRunnable, 10000);
            requestLocation(LocationManager.NETWORK_PROVIDER);
            LogUtils.d("AndroidCityLocation", "startLocation = " + LocationManager.NETWORK_PROVIDER);
        }
    }

    private void requestLocation(String network_provider) {
        LocationManager _locationManager = locationManager;
        // Without location permission the request throws SecurityException, which is swallowed;
        // the timeout already posted then reports failure.
        try {
            if (null != _locationManager) {
                mHandler.removeCallbacks(passiveRunnable);
                mHandler.removeCallbacks(gpsRunnable);
                // Example with every provider enabled: network at 0 s, passive at 3 s, GPS at 6 s,
                // and the 10-second timeout fails the lookup if no fix has arrived.
                if (providers.contains(network_provider) && locationManager.isProviderEnabled(network_provider)) {
                    // Earlier providers stay registered because all use locationListener;
                    // removeUpdates in stopLocation removes every registration at once.
                    locationManager.requestLocationUpdates(network_provider, 0, 0, locationListener);
                    if (LocationManager.NETWORK_PROVIDER.equals(network_provider)) {
                        mHandler.postDelayed(passiveRunnable, 3000);
                    } else if (LocationManager.PASSIVE_PROVIDER.equals(network_provider)) {
                        mHandler.postDelayed(gpsRunnable, 3000);
                    }
                } else {
                    // the fallback chain may already have stopped and released the handler
                    if (LocationManager.NETWORK_PROVIDER.equals(network_provider)) {
                        passiveRunnable.run();
                        if (mHandler != null) {
                            mHandler.postDelayed(gpsRunnable, 3000);
                        }
                    } else if (LocationManager.PASSIVE_PROVIDER.equals(network_provider)) {
                        // When passive is unavailable, GPS is tried at once, and a 4-second
                        // timeout is posted alongside the original 10-second one.
                        gpsRunnable.run();
                        // 额外添加判断时间
                        if (mHandler != null) {
                            mHandler.postDelayed(timeoutRunnable, 4000);
                        }
                    } else if (LocationManager.GPS_PROVIDER.equals(network_provider)) {
                        // If GPS is unavailable too, the lookup fails and stops immediately.
                        timeoutRunnable.run();
                    }
                }
            }
        } catch (SecurityException e) {
        }
    }

    @Override
    public synchronized void stopLocation() {
        if (null != locationManager) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
            LogUtils.d("AndroidCityLocation", "stopLocation");
        }
        releaseHandler();
        instance = null;
        listener = null;
    }

    @Override
    public String getProvider() {
        return provider;
    }

    /**
     * Cancels every pending step and timeout before dropping the handler, so none fires after
     * stop.
     */
    private void releaseHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacks(timeoutRunnable);
            mHandler.removeCallbacks(passiveRunnable);
            mHandler.removeCallbacks(gpsRunnable);
            mHandler = null;
        }
    }
}
