/*
 * Reads a last known device location when constructed and keeps its coordinates and accuracy for
 * the getters. getLocation asks the LocationManager for the GPS provider's cached fix first and
 * uses the network provider only when GPS gave none, recording which source succeeded in type. No
 * location updates are requested, so the values reflect whatever fix a provider last cached, and
 * calling getLocation again refreshes them. The country, admin area and locality fields are never
 * assigned here and stay empty.
 */
package com.zero.iad.core.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.transsion.core.CoreUtil;
import com.zero.iad.core.utils.AdLogUtil;

public class GPSTracker {
    // 是否可以得到网络信息
    private boolean networkEnabled = false;

    /**
     * Whole meters, truncated from Location.getAccuracy; 0 until a fix is read.
     */
    private int accuracy = 0;
    // 定位类型
    // 0 不能定位
    // 1 gps定位
    // 2 网络定位
    private int type = 3;

    protected LocationManager locationManager;
    private double longitude;
    private double latitude;

    // 位置信息
    private Location location;

    // 国家
    private String countryName = "";

    // 国家Code
    private String countryCode = "";

    // 州
    private String adminArea = "";

    // 城镇
    private String locality = "";

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getAccu() {
        return accuracy;
    }

    public int getType() {
        return type;
    }

    public GPSTracker() {
        getLocation();
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getAdminArea() {
        return adminArea;
    }

    public String getLocality() {
        return locality;
    }

    public Location getLocation() {
        try {
            Context context = CoreUtil.getContext();
            // Without a context no provider is queried and null is returned, leaving the earlier
            // values as they were.
            if (context == null) {
                return null;
            }

            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // getting GPS 服务状态·
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // 得到网络是否有效
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSEnabled && !networkEnabled) {
                // no network provider is enabled
                type = 0;
            } else {
                // 优先使用GPS
                if (isGPSEnabled) {
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
                    if (location != null) {
                        type = 1;
                    }
                }

                // 没有则使用网络定位
                if (networkEnabled) {
                    // Because location is a field, a fix kept from an earlier call also counts as
                    // found here when GPS is disabled.
                    if (location == null) {
                        AdLogUtil.Log().d("GPSTracker", "Positioning through the network");
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                        if (location != null) {
                            type = 2;
                        }
                    }
                }

            }
        } catch (Exception e) {
            AdLogUtil.Log().e("GPSTracker", e.getMessage());
            AdLogUtil.Log().e("GPSTracker", "Error : Location" + " Impossible to connect to LocationManager");
        }
        if (location != null) {
            updateLocation(location);
        }
        return location;
    }

    private void updateLocation(Location l) {
        if (l == null) {
            return;
        } else {
            latitude = l.getLatitude();
            longitude = l.getLongitude();
            accuracy = (int) l.getAccuracy();
        }
    }
}
