package com.velsatec.weathers.models

import com.velsatec.weathers.app.AppApplication
import com.velsatec.weathers.models.wc.WcDayWeatherBean

/**
 * Day currDay (0 = today) of the daily forecast, in the temperature unit set now. Values missing
 * for that day give TEMPERATURE_INVALID, INDEX_VALUE_UNKNOWN, null or 0.
 */
class Day7Model(currDay: Int, bean: WcDayWeatherBean) {
    private val unitC = (AppApplication.getInstance().getTemperUnit().value ?: "m").contains("m")

    val currMinTemperature: Int =
        (if (unitC) bean.calendarDayTemperatureMin else bean.calendarDayTempMin)?.getOrNull(currDay)
            ?: WeatherModel.TEMPERATURE_INVALID

    val currMaxTemperature: Int =
        (if (unitC) bean.calendarDayTemperatureMax else bean.calendarDayTempMax)?.getOrNull(currDay)
            ?: WeatherModel.TEMPERATURE_INVALID

    val currWeather: String = bean.wxPhraseLong?.getOrNull(currDay) ?: WeatherModel.INDEX_VALUE_UNKNOWN

    val date: String? = bean.validTimeLocal.getOrNull(currDay)

    val icon: Int = bean.iconCode?.getOrNull(currDay) ?: 0
}
