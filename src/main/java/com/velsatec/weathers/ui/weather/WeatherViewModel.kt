package com.velsatec.weathers.ui.weather

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.transsion.core.base.viewmodel.BaseViewModel
import com.velsatec.weathers.models.CityModel

/**
 * State of one forecast page: the city it shows.
 */
class WeatherViewModel : BaseViewModel() {
    val cityLiveData = MutableLiveData<CityModel>()

    /** The page's city, read-only; the same LiveData as cityLiveData. */
    val currentCity: LiveData<CityModel>
        get() = cityLiveData
}
