package com.velsatec.weathers.ui.main

import androidx.lifecycle.MutableLiveData
import com.velsatec.weathers.app.AppApplication
import com.velsatec.weathers.models.CityModel
import com.velsatec.weathers.models.WeatherModel
import com.transsion.core.base.viewmodel.BaseViewModel

class MainActivityViewModel : BaseViewModel() {

    /**
     * cityLive and weatherLive start with no value until a caller posts one.
     */
    private var cityLive: MutableLiveData<CityModel> = MutableLiveData()
    private var weatherLive: MutableLiveData<WeatherModel> = MutableLiveData()
    private var loadingLive: MutableLiveData<Boolean> = MutableLiveData(false)

    fun getCityLive(): MutableLiveData<CityModel> {
        return cityLive
    }

    fun getWeatherLive(): MutableLiveData<WeatherModel> {
        return weatherLive
    }

    /**
     * autoLocate must hold a value; a null makes the cast throw.
     */
    fun isAutoLocate(): Boolean {
        return AppApplication.appState.autoLocate.value as Boolean
    }

    fun getLoadingLive(): MutableLiveData<Boolean> {
        return loadingLive
    }

    /**
     * loadingLive starts as false; setting it to null would make this cast throw.
     */
    fun isLoading(): Boolean {
        return loadingLive.value as Boolean
    }
}
