/*
 * One row of the weather screen's multi-type list: itemType, one of WEATHER_TOP through
 * WEATHER_INDEX (0 to 4), picks the row layout through getItemType, and an optional WeatherModel
 * carries the data the row shows. Only itemType travels through a Parcel, so a model rebuilt by
 * the creator has a null weatherModel until setWeatherModel is called again.
 */
package com.velsatec.weathers.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.core.base.INoProguard;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public final class WeatherListMode implements INoProguard, MultiItemEntity, Parcelable {
    public static final int WEATHER_TOP = 0;
    public static final int WEATHER_HOUR24 = 1;
    public static final int WEATHER_DAY7 = 2;
    public static final int WEATHER_MORE = 3;
    public static final int WEATHER_INDEX = 4;

    public WeatherListMode(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Mutable and may be null; it is set after construction and left out of the parcel.
     */
    private WeatherModel weatherModel;

    private final int itemType;

    @Override
    public final int getItemType() {
        return this.itemType;
    }

    public final WeatherModel getWeatherModel() {
        return this.weatherModel;
    }

    public final void setWeatherModel(WeatherModel weatherModel) {
        this.weatherModel = weatherModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(itemType);
    }

    public static final Creator<WeatherListMode> CREATOR = new WeatherListModeCreator();

    public static final class WeatherListModeCreator implements Creator<WeatherListMode> {
        @Override
        public WeatherListMode createFromParcel(Parcel parcel) {
            // Reads the single int that writeToParcel wrote.
            return new WeatherListMode(parcel.readInt());
        }

        @Override
        public WeatherListMode[] newArray(int i) {
            return new WeatherListMode[i];
        }
    }

    public static final WeatherListModeCompanion Companion = new WeatherListModeCompanion();

    public static final class WeatherListModeCompanion {
        private WeatherListModeCompanion() {
        }
    }
}
