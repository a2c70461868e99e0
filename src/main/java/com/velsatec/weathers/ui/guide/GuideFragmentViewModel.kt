/*
 * Reads app-wide guide state from AppApplication.appViewModel: whether the guide was finished, and
 * whether the location city's id differs from the invalid_key resource.
 */
package com.velsatec.weathers.ui.guide

import com.velsatec.weathers.app.AppApplication
import com.velsatec.weathers.models.CityModel
import com.transsion.core.base.viewmodel.BaseViewModel
import com.transsion.weathers.R

class GuideFragmentViewModel : BaseViewModel() {
    fun isGuideCompleted(): Boolean {
        return AppApplication.appViewModel.guideCompleted.value as Boolean
    }

    fun hasValidCity(): Boolean {
        val city = AppApplication.appViewModel.locationCity.value as CityModel
        return AppApplication.getContext().resources.getString(R.string.invalid_key) != city.cityId
    }
}
