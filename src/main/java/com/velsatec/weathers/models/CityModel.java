package com.velsatec.weathers.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.core.base.INoProguard;
import com.transsion.weathers.R;
import com.velsatec.weathers.app.AppApplication;

/**
 * One city of the app: the location city (itemType 0) or a city the user added (itemType 1).
 * Stored as JSON in MmkvStore and passed to ForecastFragment as a Parcelable.
 * <p>
 * It is a HashMap key (AppViewModel.weatherByCity) while its names, and for the location city
 * its id, are changed in place, so equality uses only what never changes: there is one location
 * city, and an added city is known by its id. A parcelled copy finds the same map entry.
 */
public final class CityModel implements INoProguard, Parcelable {
    public static final int TYPE_LOCATION = 0;
    public static final int TYPE_ADDED = 1;

    private final int itemType;
    private String cityName;
    private String cityId;
    private String displayName = "";
    private String adminDistrict = "";
    private String country = "";
    private String countryCode = "";

    public CityModel(int itemType, String cityName, String cityId) {
        this.itemType = itemType;
        this.cityName = cityName;
        this.cityId = cityId;
    }

    /** The location city before any fix: its id is the invalid_key text. */
    public static CityModel createDefault() {
        return new CityModel(TYPE_LOCATION, "", AppApplication.Companion.getContext().getString(R.string.invalid_key));
    }

    public int getItemType() {
        return itemType;
    }

    public boolean isLocationCity() {
        return itemType == TYPE_LOCATION;
    }

    /** A location city that has been resolved to a real city. */
    public boolean isValidLocationCity() {
        return isLocationCity() && cityId != null && !cityId.isEmpty()
                && !AppApplication.Companion.getContext().getString(R.string.invalid_key).equals(cityId);
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAdminDistrict() {
        return adminDistrict;
    }

    public void setAdminDistrict(String adminDistrict) {
        this.adminDistrict = adminDistrict;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CityModel)) return false;
        CityModel other = (CityModel) o;
        if (itemType != other.itemType) return false;
        return isLocationCity() || (cityId != null && cityId.equals(other.cityId));
    }

    @Override
    public int hashCode() {
        return isLocationCity() || cityId == null ? itemType : cityId.hashCode();
    }

    @Override
    public String toString() {
        return "CityModel(itemType=" + itemType + ", cityId=" + cityId + ", cityName=" + cityName
                + ", displayName=" + displayName + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(itemType);
        out.writeString(cityName);
        out.writeString(cityId);
        out.writeString(displayName);
        out.writeString(adminDistrict);
        out.writeString(country);
        out.writeString(countryCode);
    }

    public static final Creator<CityModel> CREATOR = new Creator<CityModel>() {
        @Override
        public CityModel createFromParcel(Parcel in) {
            CityModel city = new CityModel(in.readInt(), in.readString(), in.readString());
            city.displayName = in.readString();
            city.adminDistrict = in.readString();
            city.country = in.readString();
            city.countryCode = in.readString();
            return city;
        }

        @Override
        public CityModel[] newArray(int size) {
            return new CityModel[size];
        }
    };
}
