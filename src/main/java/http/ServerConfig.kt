package http

import com.transsion.weathers.R
import com.velsatec.weathers.app.AppApplication

/**
 * Where the weather backend lives. The system property "weather.base.url" wins (the start command
 * and the tests set it to the local stand-in); otherwise the string resource weather_base_url.
 * The value ends with "/", so paths are appended directly.
 */
object ServerConfig {
    const val BASE_URL_PROPERTY = "weather.base.url"

    @JvmStatic
    fun getBaseUrl(): String =
        System.getProperty(BASE_URL_PROPERTY)
            ?: AppApplication.getContext().getString(R.string.weather_base_url)
}
