/*
 * Holds the app's weather state as LiveData: a location city, an ordered list of selected cities,
 * a weather LiveData per city, and user options. initParams restores the cached location city,
 * selected cities and weather from MmkvStore, then starts network refreshes. Every network call
 * runs in viewModelScope on Dispatchers.IO and switches to Main before it touches weatherByCity.
 * After a weather result, the whole weather list is written back under "weather_info", and a
 * widget broadcast follows for the location city or the first-city fallback. Requests go out only
 * when the network is available and either Wi-Fi is connected or trafficUpdate is not false.
 */
package com.velsatec.weathers.app

import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velsatec.weathers.models.CityModel
import com.velsatec.weathers.models.WeatherModel
import com.velsatec.weathers.models.wc.WcLocationCityBean
import com.transsion.weathers.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.WeatherRepository
import ui.ToastGate
import app.util.MmkvStore
import app.util.OsUtils
import app.util.SingleToast
import app.util.WidgetUtil

class AppViewModel(application: Application) : AndroidViewModel(application) {

    val loading = MutableLiveData(false)
    val error = MutableLiveData<Boolean>()
    val refreshing = MutableLiveData<Boolean>()
    val loadingCity = MutableLiveData<Boolean>()
    val loadingList = MutableLiveData<Boolean>()

    val latLng = MutableLiveData<Pair<Double, Double>>()
    val locationCity = MutableLiveData<CityModel>(CityModel.createDefault())

    val selectedCities = MutableLiveData<ArrayList<CityModel>>(ArrayList())
    /**
     * A HashMap keyed by CityModel, so lookups depend on CityModel's equals and hashCode.
     * queryWeather only updates cities that already have an entry here.
     */
    val weatherByCity = HashMap<CityModel, MutableLiveData<WeatherModel>>()

    //single option value
    val wifiOnly = MutableLiveData(true)
    val trafficUpdate = MutableLiveData(true)
    val temperatureUnit = MutableLiveData("m")
    val animSwitch = MutableLiveData(true)

    // device and consent state, posted by AppApplication and GdprManager
    val networkEnabled = MutableLiveData<Boolean>()
    val gdprIsAgree = MutableLiveData<Boolean>()
    val guideCompleted = MutableLiveData(false)
    val pinnedCities = ArrayList<CityModel>()


    val weatherRepository: WeatherRepository =
        WeatherRepository()

    /*Restores cached cities and weather, then refreshes them*/
    fun initParams() {
        var storeCache = MmkvStore.getInstance()
        /**
         * 1.定位城市
         * 2.已添加城市
         * 3.恢复缓存的天气
         * 4.获取已添加城市的天气
         */
        //1.
        var cityModel = storeCache.getObject("location_city", CityModel::class.java)
        // A cached location city replaces the default. Without one, the default from
        // CityModel.createDefault() stays and is used as the key.
        if (cityModel != null) {
            locationCity.value = cityModel
        } else {
            cityModel = locationCity.value
        }
        if (cityModel != null)
            // The empty placeholder gives later queryWeather results an entry to write into.
            weatherByCity.put(cityModel, MutableLiveData(WeatherModel()))

        //2.
        var listCity = storeCache.getList("selected_cities", CityModel::class.java)
        for (city in listCity)
            weatherByCity.put(city, MutableLiveData(WeatherModel()))
        selectedCities.value = listCity
        Log.d(
            TAG,
            "initParams: locCityLiveData cityName = ${locationCity.value?.cityName}   cityId = ${locationCity.value?.cityId}"
        )

        //3.
        var listWeather = storeCache.getList("weather_info", WeatherModel::class.java)
        // The cache holds the location city's weather first, then one entry per selected city in
        // list order. For example, two selected cities need three entries: index 0 is the location
        // city and indexes 1 and 2 are the cities. A size mismatch restores nothing.
        if (listWeather.size == listCity.size + 1) {
            if (cityModel != null)
                weatherByCity[cityModel]?.postValue(listWeather[0])
            for (i in listCity.indices)
                weatherByCity[listCity[i]]?.postValue(listWeather[i + 1])
        } else {
            Log.e(
                TAG,
                "initParams: cache weather info error. weather info list = ${listWeather.size}   selected city list size = ${listCity.size}"
            )
        }

        //4.
        for (city in listCity)
            // Only the selected cities are queried here. The location city's weather comes only
            // from the cache at this point.
            queryWeather(city)

        fetchAllCities()
    }

    /**
     * Writes weather in the same order that initParams reads back: the location city first, then
     * the selected cities. Cities whose LiveData has no value are left out.
     */
    private fun saveWeatherInfo() {
        // save weather info data
        var listWeather = ArrayList<WeatherModel>()
        val weatherLocCity = weatherByCity[locationCity.value]
        if (weatherLocCity != null && weatherLocCity.value != null)
            listWeather.add(weatherLocCity.value!!)
        selectedCities.value?.let { cities ->
            for (city in cities) {
                if (weatherByCity[city] != null && weatherByCity[city]!!.value != null)
                    listWeather.add(weatherByCity[city]!!.value!!)
            }
        }
        // Replaces the whole cached list on every call.
        MmkvStore.getInstance().putList("weather_info", listWeather)
    }

    /**
     * Stores nothing itself. It only sends the widget refresh broadcast and calls
     * AppApplication.notifyWeatherChanged.
     */
    private fun saveLocationCity() {
        // 小部件 刷新
        WidgetUtil.sendRefreshNoCityBroadcast(AppApplication.getContext())

        AppApplication.notifyWeatherChanged()
    }

    fun queryLocationOrFirstCity() {
        fetchAllCities()

        var locCity = locationCity.value
        // A location city whose id equals the invalid_key string counts as unresolved. In that
        // case the first selected city stands in for it.
        if (locCity != null && AppApplication.getContext().getString(R.string.invalid_key) != locCity.cityId) {
            Log.i(TAG, "ScheduledGetDataManager queryLocOrFirstCityModelBg location CityModel it = ${locCity.cityName}, id = ${locCity.cityId}")
            queryWeather(locCity, false)
        } else {
            if (selectedCities.value!!.size > 0) {
                var firstCity = selectedCities.value!![0]
                Log.i(TAG, "ScheduledGetDataManager queryLocOrFirstCityModelBg first CityModel it = ${firstCity.cityName}, id = ${firstCity.cityId}")

                // Passing true makes a successful result trigger the widget broadcast, as a
                // location city would. An empty list queries nothing.
                queryWeather(firstCity, true)
            }
        }
    }

    /*
    * This function just provide to get weather data , it's not a syn function, and could not receive a result
    * */
    fun queryWeather(cityData: CityModel, useFirstCityModel:Boolean = false) {
        // On mobile data, a null trafficUpdate counts as allowed, because only an explicit false
        // blocks the request.
        if (OsUtils.isNetworkAvailable()) {
            Log.d(TAG, "queryWeather: isWifiAvailable = ${OsUtils.isWifiConnected()}   trafficUpdate = ${trafficUpdate.value}, useFirstCity=$useFirstCityModel")
            if (OsUtils.isWifiConnected() || trafficUpdate.value != false) {
                var weather = WeatherModel()

                // The time is stamped when the request starts, not when the response arrives.
                weather.fetchTime = System.currentTimeMillis()
                viewModelScope.launch(Dispatchers.IO) {
                    try {
                        // An empty or invalid id ends the coroutine silently, with no toast and no
                        // map change.
                        if (TextUtils.isEmpty(cityData.cityId) ||
                            (cityData.cityId == AppApplication.getContext().resources.getString(R.string.invalid_key))
                        ) {
                            Log.e(TAG, "queryWeather: id invalid, cityId = ${cityData.cityId}")
                            return@launch
                        } else {
                            val weatherBean = weatherRepository.
                                fetchWeather(cityData.cityId)
                            Log.e(TAG, "queryWeather: weather = $weatherBean")
                            weather.weatherBean = weatherBean
                            withContext(Dispatchers.Main) {
                                // The map and city list are read on the main thread, where cities are added.
                                weatherByCity[cityData]?.value = weather
                                // Only the location city, or the first-city fallback, refreshes
                                // widgets. Other cities just update their LiveData and the cache.
                                if (cityData.isLocationCity || useFirstCityModel) {
                                    Log.e(TAG, "notifyCurrentWeatherInfo")
                                    saveLocationCity()
                                }
                                // Saves every city's current weather, not only this one.
                                saveWeatherInfo()
                            }
                        }
                    } catch (e: Exception) {
                        // Failures are swallowed, so the city keeps its previous weather value.
                        e.printStackTrace()
                    }
                }
                // Returning here keeps the no-network toast below from showing once a request has
                // started.
                return
            }
        }
        // no usable network for the query
        if (ToastGate.canShowToast())
            SingleToast.Companion.show(
                AppApplication.getContext(),
                R.string.chinanet_failed
            )
    }

    fun queryAllCityWeather() {
        // useFirstCityModel is true when the location city is missing or unresolved. For example,
        // an invalid location with cities [A, B] queries A with true and B with false.
        val useFirstCityModel = locationCity.value?.let {
            if ((AppApplication.getContext().getString(R.string.invalid_key) !=  it.cityId)) {
                Log.i(TAG, "it = ${it.cityName}, id = ${it.cityId}")
                queryWeather(it, false)
                return@let false
            }
            return@let true
        }?:true

        for ((index, city) in selectedCities.value!!.withIndex()) {
            Log.i(TAG, "it = ${city.cityName}, id = ${city.cityId}, useFirstCityModel=$useFirstCityModel")
            queryWeather(city, index == 0 && useFirstCityModel)
        }
    }

    /*
    * This function just provide to query city data  , it's not a syn function, and could not receive a result
    * */
    fun fetchAllCities() {
        // Uses the same gating as queryWeather, but returns quietly without a toast.
        if (!OsUtils.isNetworkAvailable()) {
            Log.d(TAG, "getAllCities: notwork not able")
            return
        }
        else if (!OsUtils.isWifiConnected() && (trafficUpdate.value == false)) {
            Log.d(TAG, "getAllCities: isWifiAvailable = ${OsUtils.isWifiConnected()}   trafficUpdate = ${trafficUpdate.value}")
            return
        }

        // The ids are sent location city first, then the selected cities in order.
        var cityPlaceIds = ArrayList<String>()
        val locCity = locationCity.value
        if (locCity != null) {
            // An unresolved location city is left out of the request and shown with the
            // default_location name instead.
            if (AppApplication.getContext().getString(R.string.invalid_key) !=  locCity.cityId) {
                cityPlaceIds.add(locCity.cityId)
            } else {
                // no valid location city, use default city name
                locCity.cityName = AppApplication.getContext().getString(R.string.default_location)
                locCity.displayName = AppApplication.getContext().getString(R.string.default_location)
                locationCity.postValue(locCity)
            }
        }

        for (city in selectedCities.value!!) {
            Log.i(TAG, "it = ${city.cityName}, id = ${city.cityId}")
            cityPlaceIds.add(city.cityId)
        }
        Log.i(TAG, "getAllCities cityPlaceIds = $cityPlaceIds")

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val citiesList: List<WcLocationCityBean> =
                    weatherRepository.fetchCities(cityPlaceIds)
                // toAddedCityModel may return null, which is why the loop below checks each entry.
                val mCities = citiesList.map { it.toAddedCityModel() }

                withContext(Dispatchers.Main) {
                    for (city in mCities) {
                        // Entries that toAddedCityModel cannot convert are skipped.
                        if (city == null) continue
                        else Log.i(
                            TAG,
                            "${city.cityId} : ${city.displayName} ,," + city.displayName + " "
                        )
                        // location city
                        val locCity = locationCity.value
                        // The location city is renamed in place and then posted, so observers see
                        // the change. It is also persisted under "location_city".
                        if (locCity != null && locCity.cityId == city.cityId) {
                            locCity.cityName = city.cityName
                            locCity.displayName = city.displayName
                            locationCity.postValue(locCity)
                            MmkvStore.getInstance().putObject("location_city", locCity)
                        }

                        // selected city
                        selectedCities.value?.
                            firstOrNull { it.cityId == city.cityId }?.
                            let {
                                // The selected city is changed in place without setting
                                // selectedCities again. Observers are therefore not notified by
                                // this step, only the cache is updated.
                                it.cityName = city.cityName
                                it.displayName = city.displayName
                            }
                        // The full selected list is rewritten once for each returned city.
                        selectedCities.value?.let {
                            MmkvStore.getInstance().
                                putList("selected_cities", it)
                        }
                    }
                    // Runs once after the loop, even when the response was empty.
                    saveLocationCity()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /*Adds a city chosen on the city add screen, keeps it and fetches its weather*/
    fun addSelectedCity(city: CityModel) {
        // The same list instance is set again so observers fire. A city that is already present,
        // by equals, is not added twice.
        val list = selectedCities.value ?: ArrayList()
        if (!list.contains(city)) list.add(city)
        selectedCities.value = list
        // The map entry must exist before queryWeather, or its result would be dropped.
        if (!weatherByCity.containsKey(city)) weatherByCity[city] = MutableLiveData(WeatherModel())
        MmkvStore.getInstance().putList("selected_cities", list)
        queryWeather(city)
    }

    //获取定位城市
    fun getLocationAddress(latLng: String) {
        viewModelScope.launch(Dispatchers.IO) {
            var locationCityBean: WcLocationCityBean? = null
            try {
                // A failed lookup leaves the bean null, and nothing below changes.
                locationCityBean = weatherRepository.fetchLocationCity(latLng)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Log.i(TAG, "getLocationAddress: latLng=$latLng, locationCityBean = $locationCityBean")
            locationCityBean?.let {
                var cityModel = it.toCityModel()
                Log.i(TAG, "getLocationAddress: cityModel = $cityModel")
                cityModel?.let {
                    // Relies on locationCity always holding a value, which starts from
                    // CityModel.createDefault().
                    var locCity = locationCity.value!!
                    // If the id is unchanged, the stored names are kept. The fields are copied
                    // into the existing object rather than replacing it.
                    if (locCity.cityId != cityModel.cityId) {
                        locCity.cityId = cityModel.cityId
                        locCity.cityName = cityModel.cityName
                        locCity.adminDistrict = cityModel.adminDistrict
                        locCity.country = cityModel.country
                        locCity.countryCode = cityModel.countryCode
                        // An empty displayName falls back to cityName.
                        locCity.displayName =
                            if (TextUtils.isEmpty(cityModel.displayName))
                                cityModel.cityName else cityModel.displayName
                        // postValue is used because this runs on the IO dispatcher. No weather
                        // query follows for the new location here.
                        locationCity.postValue(locCity)
                        MmkvStore.getInstance().putObject("location_city", locCity)
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "AppViewModel"
    }
}
