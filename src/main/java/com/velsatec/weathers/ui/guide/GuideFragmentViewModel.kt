package com.velsatec.weathers.ui.guide

import com.velsatec.weathers.app.AppApplication
import com.velsatec.weathers.models.CityModel
import com.transsion.core.base.viewmodel.BaseViewModel
import com.transsion.weathers.R

class GuideFragmentViewModel : BaseViewModel() {
    /**
     * guideCompleted must hold a value; a null makes the cast throw.
     */
    fun isGuideCompleted(): Boolean {
        return AppApplication.appState.guideCompleted.value as Boolean
    }

    /**
     * A city whose id matches invalid_key counts as not chosen.
     */
    fun hasValidCity(): Boolean {
        val holder = AppApplication
        val city = holder.appState.city.value as CityModel
        return holder.context.resources.getString(R.string.invalid_key) != city.cityId
    }
}
