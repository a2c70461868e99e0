/*
 * Mutable holder for one city's current weather summary: id and name, condition id and name,
 * current, min and max temperature, unit flag, date text, icon id and fetch time. The constructor
 * presets sentinels so isValidData can tell a filled bean from a fresh one. Callers fill it
 * through the setters and check isValidData before using it.
 */
package com.velsatec.weathers.provider;

import com.transsion.core.base.INoProguard;

public final class WeatherShareBean implements INoProguard {
    // -10000 marks a temperature that has not been set
    public WeatherShareBean() {
        // Min and max keep the sentinel too, but isValidData does not look at them, so a valid
        // bean can still report -10000 for either.
        minTemperature = -10000;
        maxTemperature = -10000;
        temperature = -10000;
        // Defaults to Celsius until setUnitC(false) is called.
        unitC = true;
        // Starts at -1, and nothing in this class reads it.
        fetchTime = -1L;
    }
    private String cityId;
    private String cityName;
    private int weatherId;
    private String weatherName;
    private int minTemperature;
    private int maxTemperature;
    private int temperature;
    private boolean unitC;
    private String date;
    private int iconId;
    private long fetchTime;

    public final String getCityId() {
        return this.cityId;
    }

    public final void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public final String getCityName() {
        return this.cityName;
    }

    public final void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public final int getWeatherId() {
        return this.weatherId;
    }

    public final void setWeatherId(int weatherId) {
        this.weatherId = weatherId;
    }

    public final String getWeatherName() {
        return this.weatherName;
    }

    public final void setWeatherName(String weatherName) {
        this.weatherName = weatherName;
    }

    public final int getMinTemperature() {
        return this.minTemperature;
    }

    public final void setMinTemperature(int minTemperature) {
        this.minTemperature = minTemperature;
    }

    public final int getMaxTemperature() {
        return this.maxTemperature;
    }

    public final void setMaxTemperature(int maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public final int getTemperature() {
        return this.temperature;
    }

    public final void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public final boolean getUnitC() {
        return this.unitC;
    }

    public final void setUnitC(boolean unitC) {
        this.unitC = unitC;
    }

    public final String getDate() {
        return this.date;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final int getIconId() {
        return this.iconId;
    }

    public final void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public final long getFetchTime() {
        return this.fetchTime;
    }

    public final void setFetchTime(long fetchTime) {
        this.fetchTime = fetchTime;
    }

    /**
     * Valid only when all three hold: weatherId is non-zero, temperature is not -10000, and date
     * is non-null. For example, a fresh bean given only setWeatherId(800) and setDate("x") still
     * fails on temperature.
     */
    public final boolean isValidData() {
        if (this.weatherId == 0) {
            return false;
        } else if (this.temperature == -10000) {
            return false;
        } else {
            return this.date != null;
        }
    }
}
