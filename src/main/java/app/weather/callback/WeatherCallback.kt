package app.weather.callback

import base.HolderCallback

/**
 * Callback the weather list's holders use to ask for the current city's weather again.
 */
interface WeatherCallback : HolderCallback {
    fun onRefresh() {}
}
