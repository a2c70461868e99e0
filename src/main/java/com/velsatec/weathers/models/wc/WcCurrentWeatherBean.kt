package com.velsatec.weathers.models.wc

import com.transsion.core.base.INoProguard

/**
 * Current conditions. Temperatures in °C, with the *Fahrenheit fields in °F; wind speed in km/h;
 * times local ISO 8601 ("2024-05-01T06:12:00+0800"); dayOrNight "D", "N" or "X".
 */
class WcCurrentWeatherBean(
    val temperature: Int? = null,
    val tempFahrenheit: Int? = null,
    val temperatureFeelsLike: Int? = null,
    val temperatureFeelsLikeFahrenheit: Int? = null,
    val wxPhraseLong: String? = null,
    val relativeHumidity: Int? = null,
    val airQualityIndex: Double? = null,
    val windDirectionCardinal: String = "",
    val windSpeed: Int = 0,
    val uvIndex: Int? = null,
    val sunriseTimeLocal: String? = null,
    val sunsetTimeLocal: String? = null,
    val iconCode: Int = 0,
    val dayOrNight: String? = null
) : INoProguard
