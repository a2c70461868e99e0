package com.velsatec.weathers.models.wc

import com.transsion.core.base.INoProguard

/**
 * Daily forecast, one entry per day starting with today: min/max in °C (calendarDayTemperature*)
 * and °F (calendarDayTemp*), phrase, icon code and local date-time of each day.
 */
class WcDayWeatherBean(
    val calendarDayTemperatureMin: List<Int>? = null,
    val calendarDayTemperatureMax: List<Int>? = null,
    val calendarDayTempMin: List<Int>? = null,
    val calendarDayTempMax: List<Int>? = null,
    val wxPhraseLong: List<String>? = null,
    val iconCode: List<Int>? = null,
    val validTimeLocal: List<String?> = emptyList()
) : INoProguard
