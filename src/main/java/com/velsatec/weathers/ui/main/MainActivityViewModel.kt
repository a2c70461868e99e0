/*
 * Holds the LiveData the main screen observes for the current city, its weather and its loading
 * state, plus read-only views of the animation switch and the loading flag.
 */
package com.velsatec.weathers.ui.main

import androidx.lifecycle.MutableLiveData
import com.velsatec.weathers.app.AppApplication
import com.velsatec.weathers.models.CityModel
import com.velsatec.weathers.models.WeatherModel
import com.transsion.core.base.viewmodel.BaseViewModel

class MainActivityViewModel : BaseViewModel() {

    var cityLive: MutableLiveData<CityModel> = MutableLiveData()
    var weatherLive: MutableLiveData<WeatherModel> = MutableLiveData()
    var loadingLive: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * animSwitch must hold a value; a null makes the cast throw.
     */
    val isAnimationOn: Boolean get() {
        return AppApplication.appViewModel.animSwitch.value as Boolean
    }

    val isLoading: Boolean get() {
        // loadingLive starts at false; setting it to null would make this cast throw.
        return loadingLive.value as Boolean
    }
}
