/*
 * Wraps a fetched WcWeatherBean and turns its current, daily and hourly parts into numbers and
 * display strings. Each getter reads weatherBean on every call and uses isUnitC to choose between
 * the Celsius and Fahrenheit fields. When a part is missing, a getter falls back to
 * TEMPERATURE_INVALID, INDEX_VALUE_UNKNOWN, 0 or null. Per-day values go through getDay7Model,
 * which wraps the daily bean for one day index. Parcelling carries only a marker, so a model
 * rebuilt from a parcel has no weather data.
 */
package com.velsatec.weathers.models

import android.os.Parcel
import android.os.Parcelable
import app.util.WeatherIconMapper
import com.velsatec.weathers.app.AppApplication
import com.velsatec.weathers.models.wc.WcCurrentWeatherBean
import com.velsatec.weathers.models.wc.WcDayWeatherBean
import com.velsatec.weathers.models.wc.WcHourWeatherBean
import com.velsatec.weathers.models.wc.WcWeatherBean
import com.transsion.core.base.INoProguard
import com.transsion.weathers.R
import core.AppContext

class WeatherModel : INoProguard, Parcelable {
    constructor() {}

    /**
     * Reads the first entry of the daily minimum list in the unit chosen by isUnitC. A null list
     * gives TEMPERATURE_INVALID, while an empty list makes the index access throw.
     */
    fun getCurrMinTemperature(): Int{
        if (isUnitC) {
            val calendarDayTemperatureMin: List<Int>? = weatherBean?.dayWeather?.calendarDayTemperatureMin
            return if (calendarDayTemperatureMin == null) {
                TEMPERATURE_INVALID
            } else calendarDayTemperatureMin[0]
        }
        val calendarDayTempMin: List<Int>? = weatherBean?.dayWeather?.calendarDayTempMin
        return if (calendarDayTempMin == null) {
            TEMPERATURE_INVALID
        } else calendarDayTempMin[0]
    }
    /**
     * Delegates to Day7Model for the given day index; with no bean or no daily data the result is
     * TEMPERATURE_INVALID.
     */
    fun getCurrMinTemperature(nextDays: Int): Int{
        val day7Model: Day7Model = getDay7Model(nextDays) ?: return TEMPERATURE_INVALID
        return day7Model.currMinTemperature
    }
    /**
     * Same lookup as getCurrMinTemperature, but on the maximum lists.
     */
    fun getCurrMaxTemperature(): Int{
        if (isUnitC) {
            val calendarDayTemperatureMax: List<Int>? = weatherBean?.dayWeather?.calendarDayTemperatureMax
            return if (calendarDayTemperatureMax == null) {
                TEMPERATURE_INVALID
            } else calendarDayTemperatureMax[0]
        }
        val calendarDayTempMax: List<Int>? = weatherBean?.dayWeather?.calendarDayTempMax
        return if (calendarDayTempMax == null) {
            TEMPERATURE_INVALID
        } else calendarDayTempMax[0]
    }
    fun getCurrMaxTemperature(nextDays: Int): Int{
        val day7Model: Day7Model = getDay7Model(nextDays) ?: return TEMPERATURE_INVALID
        return day7Model.currMaxTemperature
    }

    /**
     * A missing bean, missing current weather or null field all collapse to TEMPERATURE_INVALID,
     * which the text getters below test for.
     */
    fun getCurrTemperature(): Int{
        return if (isUnitC) {
            weatherBean?.currentWeather?.temperature ?: TEMPERATURE_INVALID
        } else {
            weatherBean?.currentWeather?.tempFahrenheit ?: TEMPERATURE_INVALID
        }
    }

    /**
     * Both bounds must be valid, or def is returned unchanged. Otherwise min and max are formatted
     * in that order with R.string.celsius_long. Each getter runs twice, so isUnitC is read again
     * on each call.
     */
    fun getCurrTemperatureRange(def: String = INVALID_TEMPERATURE_RANG): String{
        return if (getCurrMinTemperature() == TEMPERATURE_INVALID || getCurrMaxTemperature() == TEMPERATURE_INVALID) {
            def
        } else AppContext.getString(
            R.string.celsius_long,
            getCurrMinTemperature(),
            getCurrMaxTemperature()
        )
    }

    /**
     * An invalid temperature is still formatted with the degree resource, with
     * TEMPERATURE_INVALID_TEXT in place of the number.
     */
    fun getCurrentTemperatureText(): String{
        return if (getCurrTemperature() == TEMPERATURE_INVALID) {
            AppContext.getString(
                R.string.num_celsius_string,
                TEMPERATURE_INVALID_TEXT
            )
        } else AppContext.getString(R.string.num_celsius, getCurrTemperature())
    }

    fun getCurrentTemperatureTextNotDegree(): String{
        return if (getCurrTemperature() == TEMPERATURE_INVALID) {
            TEMPERATURE_INVALID_TEXT
        } else AppContext.getString(R.string.num, getCurrTemperature())
    }

    /**
     * Both units use the same R.string.celsius_short resource. There is no invalid-value fallback,
     * so a null feels-like value goes to the formatter as it is.
     */
    fun getFeelsLike(): String{
        return if (isUnitC) {
            AppContext.getString(
                R.string.celsius_short,
                weatherBean?.currentWeather?.temperatureFeelsLike
            )
        } else AppContext.getString(
            R.string.celsius_short,
            weatherBean?.currentWeather?.temperatureFeelsLikeFahrenheit
        )
    }

    /**
     * Returns defStr when the bean, the current weather or the phrase is null.
     */
    fun getCurrWeather(defStr: String = INDEX_VALUE_UNKNOWN): String{
        return weatherBean?.currentWeather?.wxPhraseLong ?: defStr
    }

    fun getCurrWeather(day: Int): String{
        val day7Model: Day7Model = getDay7Model(day) ?: return INDEX_VALUE_UNKNOWN
        return day7Model.currWeather
    }

    /**
     * Returns null unless both weatherBean and its daily bean exist, and each caller maps that
     * null to its own default. The day index is handed to Day7Model without a range check.
     */
    private fun getDay7Model(currDay: Int): Day7Model? {
        if (weatherBean != null) {
            val wcDayWeatherBean: WcDayWeatherBean? = weatherBean!!.dayWeather
            if (wcDayWeatherBean != null) {
                return Day7Model(currDay, wcDayWeatherBean)
            }
        }
        return null
    }

    fun getDailyWeather(): WcDayWeatherBean? {
        return weatherBean?.dayWeather
    }

    fun getDate(): String? {
        if (weatherBean != null) {
            val wcDayWeatherBean: WcDayWeatherBean? = weatherBean!!.dayWeather
            // Only the first element is null-checked; validTimeLocal itself is dereferenced
            // directly.
            if (wcDayWeatherBean != null && wcDayWeatherBean.validTimeLocal.get(0) != null) {
                return getDateFormat(wcDayWeatherBean.validTimeLocal.get(0))
            }
        }
        return null
    }

    fun getDate(currDay: Int): String? {
        val day7Model: Day7Model? = getDay7Model(currDay)
        return if (day7Model != null && day7Model.date != null) {
            getDateFormat(day7Model.date)
        } else null
    }

    /**
     * Keeps the first ten characters and drops the hyphens, so a value shaped "YYYY-MM-DDThh:mm"
     * becomes "YYYYMMDD". A shorter string throws in substring, and the catch turns that into
     * null.
     */
    private fun getDateFormat(time: String?): String? {
        if (time == null) {return null;}
        return try {
            time.substring(0, 10).replace("-", "")
        } catch (e: Exception) {
            null
        }
    }

    fun getHourlyWeather(): WcHourWeatherBean? {
        return weatherBean?.hourlyWeather
    }

    fun getHumidity(): String {
        return AppContext.getString(R.string.percent_unit, weatherBean?.currentWeather?.relativeHumidity)
    }

    /**
     * Uses the first hourly precipitation chance; a missing bean or list passes null to the
     * percent format.
     */
    fun getRainRate(): String {
        val wcHourWeatherBean: WcHourWeatherBean? = weatherBean?.hourlyWeather
        val list: List<Int>? = wcHourWeatherBean?.precipChance
        val precipChance: Int? = list?.get(0)
        return AppContext.getString(R.string.percent_unit, precipChance)
    }

    fun getAirQuality(): String {
        val wcCurrentWeatherBean: WcCurrentWeatherBean? = weatherBean?.currentWeather
        // The index is converted with toInt before formatting, and a null stays null.
        val airQualityIndex: Int? = wcCurrentWeatherBean?.airQualityIndex?.toInt()
        return AppContext.getString(R.string.num, airQualityIndex)
    }

    val windDirection: String
        get() {
            val wcCurrentWeatherBean: WcCurrentWeatherBean? = weatherBean?.currentWeather
            return if (wcCurrentWeatherBean == null) {
                INDEX_VALUE_UNKNOWN
            } else wcCurrentWeatherBean.windDirectionCardinal
        }

    val windScale: String
        get() {
            // With no current weather this returns INDEX_VALUE_UNKNOWN before any conversion.
            val wcCurrentWeatherBean: WcCurrentWeatherBean = weatherBean?.currentWeather
                ?: return INDEX_VALUE_UNKNOWN
            // For example, windSpeed 15 falls in the 12 to 19 band and gives 3, so the text is the
            // windseed label, a space and "3".
            val beaufort: Int = toBeaufort(wcCurrentWeatherBean.windSpeed)
            return AppContext.getString(R.string.windseed) + " " + AppContext.getString(
                R.string.num,
                beaufort
            )
        }

    val uVIndex: String
        get() {
            val uvIndex: Int? = weatherBean?.currentWeather?.uvIndex
            return AppContext.getString(R.string.num, uvIndex)
        }

    val sunriseTime: String
        get() = weatherBean?.currentWeather?.sunriseTimeLocal ?: INDEX_VALUE_UNKNOWN

    val sunsetTime: String
        get() = weatherBean?.currentWeather?.sunsetTimeLocal ?: INDEX_VALUE_UNKNOWN

    val weatherIconCode: Int
        get() = weatherBean?.currentWeather?.iconCode ?: 0

    /**
     * False when there is no current weather, since a null never equals MODE_NIGHT.
     */
    val isNight: Boolean
        get() = MODE_NIGHT == weatherBean?.currentWeather?.dayOrNight

    /**
     * Icon for the given day from Day7Model, or 0 when there is no daily data; currDay defaults to
     * index 0.
     */
    fun getWeatherIconCode(currDay: Int = 0): Int {
        val day7Model: Day7Model = getDay7Model(currDay) ?: return 0
        return day7Model.icon
    }

    val weatherBgId: Int
        get() {
            val wcCurrentWeatherBean: WcCurrentWeatherBean? = weatherBean?.currentWeather
            return if (wcCurrentWeatherBean == null) {
                // The background id depends on both the current icon code and isNight.
                0
            } else WeatherIconMapper.utils.getWeatherBgId(wcCurrentWeatherBean.iconCode, isNight)
        }

    /**
     * Celsius is chosen when the stored unit value contains "m". The value is cast to String, so
     * any other type throws ClassCastException. It is read from the application on every call, so
     * a unit change shows up in the next getter call.
     */
    val isUnitC: Boolean
        get() = (AppApplication.getInstance().getTemperUnit().getValue() as String).contains("m")

    // Only a marker is written; the weather data itself is not parcelled.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    var weatherBean: WcWeatherBean? = null
    /**
     * Stays -1 until a caller sets it; nothing in this class reads it.
     */
    var fetchTime: Long = -1
    class WeatherModelCreator : Parcelable.Creator<WeatherModel> {
        override fun createFromParcel(parcel: Parcel): WeatherModel {
            // Consumes the single marker int that writeToParcel writes, so the two must stay in
            // step. The returned model has weatherBean null and fetchTime -1.
            parcel.readInt()
            return WeatherModel()
        }

        override fun newArray(size: Int): Array<WeatherModel?> {
            return arrayOfNulls<WeatherModel>(size)
        }
    }
    companion object {
        /**
         * Sentinel for a missing temperature; the text getters compare against it before
         * formatting.
         */
        const val TEMPERATURE_INVALID = -10000
        const val INDEX_VALUE_UNKNOWN = "_ _"
        const val MODE_DAY = "D"
        const val MODE_NIGHT = "N"
        const val MODE_MISSING = "X"
        const val TEMPERATURE_INVALID_TEXT = "_"
        const val INVALID_TEMPERATURE_RANG = "_° / _°"
        const val MAX_HOUR_COUNT = 24

        @JvmField
        val CREATOR: Parcelable.Creator<WeatherModel> =
            WeatherModel.WeatherModelCreator()

        // Maps a wind speed to its number on the Beaufort scale.
        fun toBeaufort(windSpeed: Int): Int {
            // Speeds below 1, negatives included, give 0. Each band below includes its lower bound
            // and excludes its upper one: 28 gives 4, 29 and 38 give 5, and 39 gives 6.
            if (1 > windSpeed) {return 0;}
            if (1 <= windSpeed && windSpeed < 6) {return 1;}
            if (6 <= windSpeed && windSpeed < 12) {return 2;}
            if (12 <= windSpeed && windSpeed < 20) {return 3;}
            if (20 <= windSpeed && windSpeed < 29) {return 4;}
            if (29 <= windSpeed && windSpeed < 39) {return 5;}
            if (39 <= windSpeed && windSpeed < 50) {return 6;}
            if (50 <= windSpeed && windSpeed < 62) {return 7;}
            if (62 <= windSpeed && windSpeed < 75) {return 8;}
            if (75 <= windSpeed && windSpeed < 89) {return 9;}
            if (89 <= windSpeed && windSpeed < 103) {return 10;}
            if (103 <= windSpeed && windSpeed < 118) {return 11;}
            // Only speeds of 118 or more get this far, so they give 12.
            return if (windSpeed < 118) -1 else 12
        }
    }
}
