package com.velsatec.weathers.models

import com.transsion.weathers.R
import com.velsatec.weathers.app.AppApplication
import com.velsatec.weathers.models.wc.WcHourWeatherBean
import core.AppContext

/**
 * Hour index (0 = this hour) of the hourly forecast, in the temperature unit set now. time is the
 * local date-time text, or "--:--" when that hour is missing.
 */
class Hour24Model(index: Int, bean: WcHourWeatherBean) {
    private val unitC = (AppApplication.getInstance().getTemperUnit().value ?: "m").contains("m")

    val isNight: Boolean = bean.dayOrNight?.getOrNull(index) == WeatherModel.MODE_NIGHT

    val time: String = bean.validTimeLocal?.getOrNull(index) ?: "--:--"

    val icon: Int = bean.iconCode?.getOrNull(index) ?: 0

    val temperature: String =
        (if (unitC) bean.temperature else bean.tempFahrenheit)?.getOrNull(index)
            ?.let { AppContext.getString(R.string.num_celsius, it) } ?: "--"
}
