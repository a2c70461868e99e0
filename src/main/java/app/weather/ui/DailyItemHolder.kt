package app.weather.ui

import app.binding.WeatherMoreBinding
import app.weather.callback.WeatherCallback
import base.ViewHolderBase
import com.velsatec.weathers.models.WeatherListMode

/**
 * The "more" row at the end of the list: a tap asks for the city's weather again.
 */
class DailyItemHolder(binding: WeatherMoreBinding) :
    ViewHolderBase<WeatherListMode, WeatherMoreBinding, WeatherCallback>(binding) {

    init {
        binding.moreTv.setOnClickListener { callback?.onRefresh() }
    }
}
