/*
 * Holds one city's name, state and code plus a numeric id, and formats the name and state for
 * display through toString.
 */
package com.velsatec.weathers.bean;

import android.text.TextUtils;

public class CityInfo {
    private int id;
    private String cityName;
    private String state;
    private String cityCode;

    public CityInfo() {
    }

    /**
     * Leaves id at its default 0; callers set it separately with setId.
     */
    public CityInfo(String cityName, String state, String cityCode) {
        this.cityName = cityName;
        this.state = state;
        this.cityCode = cityCode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // A null or empty state prints just the city name; otherwise name and state are joined
        // with " , ", so "Lyon" and "Rhone" give "Lyon , Rhone".
        if (TextUtils.isEmpty(getState()))
            return String.format("%s", getCityName());
        else
            return String.format("%s , %s", getCityName(), getState());
    }
}
