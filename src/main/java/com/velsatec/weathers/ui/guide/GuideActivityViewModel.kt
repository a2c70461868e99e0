/*
 * Reports whether the current location city has a usable id by comparing its cityId with the
 * invalid_key string resource; a null locationCity makes the cast throw.
 */
package com.velsatec.weathers.ui.guide

import com.velsatec.weathers.app.AppApplication
import com.velsatec.weathers.models.CityModel
import com.transsion.core.base.viewmodel.BaseViewModel
import com.transsion.weathers.R

class GuideActivityViewModel : BaseViewModel() {
    fun hasValidCity(): Boolean {
        val city = AppApplication.appViewModel.locationCity.value as CityModel
        return AppApplication.getContext().resources.getString(R.string.invalid_key) != city.cityId
    }
}
