package com.velsatec.weathers.models.wc

import com.transsion.core.base.INoProguard

/**
 * Hourly forecast, one entry per hour starting with the current hour: temperature in °C and °F,
 * icon code, "D"/"N", precipitation chance in % and local date-time of each hour.
 */
class WcHourWeatherBean(
    val temperature: List<Int>? = null,
    val tempFahrenheit: List<Int>? = null,
    val iconCode: List<Int>? = null,
    val dayOrNight: List<String>? = null,
    val precipChance: List<Int>? = null,
    val validTimeLocal: List<String>? = null
) : INoProguard
