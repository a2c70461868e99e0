package com.velsatec.weathers.models.wc

import com.transsion.core.base.INoProguard

/**
 * The weather backend's answer for one city (GET weather?placeId=...), read by gson.
 */
class WcWeatherBean(
    val currentWeather: WcCurrentWeatherBean? = null,
    val dayWeather: WcDayWeatherBean? = null,
    val hourlyWeather: WcHourWeatherBean? = null
) : INoProguard
