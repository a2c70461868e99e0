/*
 * Adapts a WeatherModel and a CityModel into the strings, numbers and status code a widget shows.
 * Both models are set through the setters after construction. Until the matching model is set,
 * each getter returns a placeholder such as INDEX_VALUE_UNKNOWN, TEMPERATURE_INVALID, 0 or "--".
 * Hourly values build an Hour24Model from the weather model's hourly bean for each index. status
 * combines the city id, the network and location state, and whether weather data is present.
 */
package com.velsatec.weathers.models

import android.content.Context
import android.util.Log
import app.util.OsUtils
import com.velsatec.weathers.app.AppApplication
import com.velsatec.weathers.models.wc.WcHourWeatherBean
import com.transsion.core.base.INoProguard
import com.transsion.weathers.R
import core.AppContext

class WidgetDataModel : INoProguard {
    /**
     * Stays null until setWeatherModel is called. The getters read it on each call, so a later set
     * changes their results.
     */
    private var weatherModel: WeatherModel? = null
    private var cityModel: CityModel? = null
    private val context: Context
    val maxTemperature: String
        get() = if (weatherModel != null) {
            AppContext.getString(
                R.string.H,
                weatherModel!!.getCurrMaxTemperature()
            )
        } else WeatherModel.INDEX_VALUE_UNKNOWN

    val minTemperature: String
        get() = if (weatherModel != null) {
            AppContext.getString(
                R.string.L,
                weatherModel!!.getCurrMinTemperature()
            )
        } else WeatherModel.INDEX_VALUE_UNKNOWN

    val temperature: Int
        get() = if (weatherModel != null) {
            weatherModel!!.getCurrTemperature()
        } else WeatherModel.TEMPERATURE_INVALID

    /**
     * The arguments go max first, then min, the reverse of the order in
     * WeatherModel.getCurrTemperatureRange.
     */
    val temperatureRange: String
        get() = if (weatherModel != null) {
            AppContext.getString(
                R.string.H_L,
                weatherModel!!.getCurrMaxTemperature(),
                weatherModel!!.getCurrMinTemperature()
            )
        } else WeatherModel.INDEX_VALUE_UNKNOWN

    val weatherDescription: String
        get() = if (weatherModel != null) {
            weatherModel!!.getCurrWeather()
        } else WeatherModel.INDEX_VALUE_UNKNOWN

    /**
     * Each hourly call builds a new Hour24Model for the index; with no hourly data the hour counts
     * as day.
     */
    fun getHourIsNight(index: Int): Boolean {
        val hourlyWeather: WcHourWeatherBean? = weatherModel?.getHourlyWeather()
        return if (hourlyWeather != null) {
            Hour24Model(index, hourlyWeather).isNight
        } else false
    }

    fun getHourTime(index: Int): String {
        val hourlyWeather: WcHourWeatherBean? = weatherModel?.getHourlyWeather()
        if (hourlyWeather != null) {
            val hourModel = Hour24Model(index, hourlyWeather)
            // "--:--" is Hour24Model's placeholder, so it is passed through rather than formatted.
            return if (hourModel.time != "--:--") {
                OsUtils.formatHourMinute(hourModel.time)
            } else "--:--"
        }
        return "--:--"
    }

    fun getHourIconCode(index: Int): Int {
        val hourlyWeather: WcHourWeatherBean? = weatherModel?.getHourlyWeather()
        return if (hourlyWeather != null) {
            Hour24Model(index, hourlyWeather).icon
        } else 0
    }

    fun getHourTemp(index: Int): String {
        val hourlyWeather: WcHourWeatherBean? = weatherModel?.getHourlyWeather()
        return if (hourlyWeather != null) {
            // Returns "--" when there is no hourly data.
            Hour24Model(index, hourlyWeather).temperature
        } else "--"
    }

    val weatherBg: Int
        get() = if (weatherModel != null) {
            weatherModel!!.weatherBgId
        } else 0
    val cityName: String
        get() = if (cityModel != null) {
            cityModel!!.displayName
        } else WeatherModel.INDEX_VALUE_UNKNOWN
    val status: Int
        get() {
            // Starts at STATUS_NOT_WEATHER_INFO, which is what remains when neither model is set.
            var status = STATUS_NOT_WEATHER_INFO
            if (cityModel != null) {
                // A city whose id differs from the invalid_key resource is normal. For the invalid
                // key, the cause is found in this order: no network, then location service off,
                // then a failed location, else no weather info. For example, with the network up
                // and location off the result is STATUS_LOCATION_SERVICE_OFF (2).
                status = if (context.resources.getString(R.string.invalid_key) != cityModel!!.cityId) {
                    STATUS_NORMAL
                } else {
                    if (OsUtils.isNetworkAvailable().not()) {
                        STATUS_NOT_NETWORK
                    } else {
                        if (OsUtils.isLocationEnabled()) {
                            if (OsUtils.hasInvalidLocation()) STATUS_LOCATION_FAILED else
                            STATUS_NOT_WEATHER_INFO
                        } else {
                            STATUS_LOCATION_SERVICE_OFF
                        }
                    }
                }
            }
            // A weather model, when present, decides the final status.
            if (weatherModel != null) {
                // A missing bean goes through the same chain of causes as above. With a bean, the
                // status is STATUS_NORMAL whatever the city step chose, so a 2 from that step
                // becomes 3.
                status = if (weatherModel!!.weatherBean == null) {
                    if (OsUtils.isNetworkAvailable().not()) {
                        STATUS_NOT_NETWORK
                    } else {
                        if (OsUtils.isLocationEnabled()) {
                            if (OsUtils.hasInvalidLocation()) STATUS_LOCATION_FAILED else
                            STATUS_NOT_WEATHER_INFO
                        } else {
                            STATUS_LOCATION_SERVICE_OFF
                        }
                    }
                } else {
                    STATUS_NORMAL
                }
            }
            Log.i(TAG, "getStatus: status = $status")
            return status
        }

    fun setWeatherModel(value: WeatherModel) {
        this.weatherModel = value
    }

    fun setCityModel(value: CityModel) {
        this.cityModel = value
    }

    companion object {
        private const val TAG = "WidgetInfoModel"
        const val STATUS_LOCATION_SERVICE_OFF = 2
        const val STATUS_NOT_NETWORK = 4
        const val STATUS_NORMAL = 3
        const val STATUS_NOT_WEATHER_INFO = 0
        const val STATUS_LOCATION_FAILED = 1
        var testWidgetBgId = 1
    }

    /**
     * The context is used only to read the invalid_key resource in status.
     */
    init {
        context = AppApplication.getContext()
    }
}
