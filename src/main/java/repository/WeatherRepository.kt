package repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velsatec.weathers.models.CityModel
import com.velsatec.weathers.models.wc.WcLocationCityBean
import com.velsatec.weathers.models.wc.WcWeatherBean
import http.HttpClientHolder
import http.ServerConfig
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import java.io.IOException

/**
 * The weather backend at ServerConfig.getBaseUrl(). Each call blocks on the network, so it runs off
 * the main thread; a failed request throws IOException.
 */
class WeatherRepository {
    private val gson = Gson()

    /** Current, hourly and daily weather of one city. */
    fun fetchWeather(cityId: String): WcWeatherBean? =
        gson.fromJson(get("weather", "placeId", cityId), WcWeatherBean::class.java)

    /** The cities with these ids, with their names as the backend has them now. */
    fun fetchCities(ids: ArrayList<String>): List<WcLocationCityBean> =
        if (ids.isEmpty()) emptyList() else readCities(get("cities", "placeIds", ids.joinToString(",")))

    /** The city at "latitude,longitude". */
    fun fetchLocationCity(latLng: String): WcLocationCityBean? =
        gson.fromJson(get("location", "geocode", latLng), WcLocationCityBean::class.java)

    /** Cities whose name contains query, as cities to add; blank query gives none. */
    fun searchCities(query: String): List<CityModel> =
        if (query.isBlank()) emptyList()
        else readCities(get("search", "query", query.trim())).mapNotNull { it.toAddedCityModel() }

    private fun readCities(json: String): List<WcLocationCityBean> =
        gson.fromJson(json, object : TypeToken<List<WcLocationCityBean>>() {}.type) ?: emptyList()

    private fun get(path: String, name: String, value: String): String {
        val url = (ServerConfig.getBaseUrl() + path).toHttpUrl().newBuilder()
            .addQueryParameter(name, value)
            .build()
        HttpClientHolder.getClient().newCall(Request.Builder().url(url).build()).execute().use {
            if (!it.isSuccessful) throw IOException("$url: HTTP ${it.code}")
            return it.body!!.string()
        }
    }
}
