/*
 * Converts a location search result into a CityModel for the app's city list. toCityModel and
 * toAddedCityModel run the same steps and differ only in the CityModel type, TYPE_LOCATION or
 * TYPE_ADDED. Both return null when the place id is empty or no name can be found, so callers must
 * handle null.
 */
package com.velsatec.weathers.models.wc;

import android.text.TextUtils;
import android.util.Log;

import com.velsatec.weathers.models.CityModel;
import com.transsion.core.base.INoProguard;

public final class WcLocationCityBean implements INoProguard {

    public WcLocationCityBean(LocationBean location) {
        this.location = location;
    }

    private final LocationBean location;

    public final CityModel toCityModel() {
        // The name fallback order is city, then locale2, then display name; for example, city ""
        // with locale2 "Pune" and display name "" gives cityName and displayName both "Pune".
        CityModel city = null;
        // The place id is passed to the CityModel constructor; without one nothing is built and
        // null is returned.
        if (!TextUtils.isEmpty(location.getPlaceId())) {
            CityModel wcCity = new CityModel(CityModel.TYPE_LOCATION, "", location.getPlaceId());
            String cityName;
            if (!TextUtils.isEmpty(location.getCity())) {
                cityName = location.getCity();
            } else if (!TextUtils.isEmpty(location.getLocale().getLocale2())) {
                cityName = location.getLocale().getLocale2();
            } else if (!TextUtils.isEmpty(location.getDisplayName())) {
                cityName = location.getDisplayName();
            } else {
                Log.e("WcLocationCityBean", "toCityModel: error[cannot get the cityName]");
                return null;
            }

            wcCity.setCityName(cityName);
            // Empty or null optional fields are stored as "" rather than null, while the display
            // name falls back to the chosen cityName.
            wcCity.setAdminDistrict(TextUtils.isEmpty(location.getAdminDistrict()) ? "" : location.getAdminDistrict());
            wcCity.setCountry(TextUtils.isEmpty(location.getCountry()) ? "" : location.getCountry());
            wcCity.setCountryCode(TextUtils.isEmpty(location.getCountryCode()) ? "" : location.getCountryCode());
            wcCity.setDisplayName(TextUtils.isEmpty(location.getDisplayName()) ? wcCity.getCityName() : location.getDisplayName());
            city = wcCity;
        }
        return city;
    }

    public final CityModel toAddedCityModel() {
        CityModel city = null;
        if (!TextUtils.isEmpty(location.getPlaceId())) {
            // Same as toCityModel apart from TYPE_ADDED, so any change to the fallback rules must
            // be made in both methods.
            CityModel wcCity = new CityModel(CityModel.TYPE_ADDED, "", location.getPlaceId());
            String cityName;
            if (!TextUtils.isEmpty(location.getCity())) {
                cityName = location.getCity();
            } else if (!TextUtils.isEmpty(location.getLocale().getLocale2())) {
                cityName = location.getLocale().getLocale2();
            } else if (!TextUtils.isEmpty(location.getDisplayName())) {
                cityName = location.getDisplayName();
            } else {
                Log.e("WcLocationCityBean", "toCityModel: error[cannot get the cityName]");
                return null;
            }

            wcCity.setCityName(cityName);
            wcCity.setAdminDistrict(TextUtils.isEmpty(location.getAdminDistrict()) ? "" : location.getAdminDistrict());
            wcCity.setCountry(TextUtils.isEmpty(location.getCountry()) ? "" : location.getCountry());
            wcCity.setCountryCode(TextUtils.isEmpty(location.getCountryCode()) ? "" : location.getCountryCode());
            wcCity.setDisplayName(TextUtils.isEmpty(location.getDisplayName()) ? wcCity.getCityName() : location.getDisplayName());
            city = wcCity;
        }
        return city;
    }
}
