/*
 * Keeps the working list of cities for the manage screen in LiveData, apart from the app-wide
 * selection in AppApplication.appViewModel. Adding and removing change the same ArrayList in place
 * and then reassign it, which notifies observers. Saving and removing write the shared
 * selectedCities LiveData and store the list under "selected_cities" in MmkvStore, so the screen
 * list and the stored selection only meet through those calls. getAllSelectedCities and
 * saveSelectedCities treat index 0 as the location city.
 */
package com.velsatec.weathers.ui.citys.manage

import androidx.lifecycle.MutableLiveData
import com.velsatec.weathers.app.AppApplication
import com.velsatec.weathers.models.CityModel
import com.transsion.core.base.viewmodel.BaseViewModel
import app.util.MmkvStore

/**
 * Holds the cities shown while managing; the persisted selection lives in AppApplication.appViewModel
 * and storage.
 */
class CityManagerViewModel : BaseViewModel() {

    private var selectMode = MutableLiveData(false)
    val selectModeData: MutableLiveData<Boolean> get() = selectMode
    private var cityList: MutableLiveData<ArrayList<CityModel>> = MutableLiveData(ArrayList())

    private var managing = false
    private var hasLocationCity: Boolean = false

    init {
        // Seeds the flag from whether a location city object was stored; setHasLocationCity can
        // overwrite it later.
        hasLocationCity = MmkvStore.getInstance().getObject("location_city", CityModel::class.java) != null
    }

    fun isCitySelected(cityModel: CityModel): Boolean {
        return cityList.value?.contains(cityModel) ?: false
    }

    fun removeCity(cityModel: CityModel) {
        val newList = cityList.value
        if (newList != null) {
            newList.remove(cityModel)
            // Reassigning the same mutated list is what makes LiveData notify observers.
            cityList.value = newList
        }
    }

    fun setHasLocationCity(hasLocationCity: Boolean) {
        this.hasLocationCity = hasLocationCity
    }

    fun setManaging(managing: Boolean) {
        this.managing = managing
    }

    /**
     * Builds [location city, selected cities...]; both LiveData values must be set or the casts
     * throw.
     */
    fun getAllSelectedCities(): ArrayList<CityModel> {
        val resList: ArrayList<CityModel> = ArrayList()
        resList.add(AppApplication.appViewModel.locationCity.value as CityModel)
        resList.addAll(AppApplication.appViewModel.selectedCities.value as ArrayList<CityModel>)
        return resList
    }

    fun saveSelectedCities(cityList: ArrayList<CityModel>) {
        // Index 0 is dropped as the location city, so [loc, A, B] stores [A, B]. A list with one
        // entry or none leaves the stored selection unchanged.
        if (cityList.size > 1) {
            val list: ArrayList<CityModel> = ArrayList<CityModel>()
            list.addAll(cityList)
            list.removeAt(0)
            AppApplication.appViewModel.selectedCities.value = list
            MmkvStore.getInstance().putList("selected_cities", list)
        }
    }

    fun addCity(cityModel: CityModel) {
        val newList = cityList.value
        if (newList != null) {
            if (!newList.contains(cityModel)) {
                newList.add(cityModel)
            }
            // Set even when the city was already present, so observers fire either way.
            cityList.value = newList
        }
    }

    fun isSelectedEmpty(): Boolean {
        return (AppApplication.appViewModel.selectedCities.value as ArrayList<CityModel>).isEmpty()
    }

    fun clearCities() {
        cityList.value = ArrayList()
    }

    fun removeSelectedCity(cityModel: CityModel) {
        // Edits the shared list object in place, then reassigns and stores it; pinnedCities also
        // loses the city.
        val newList = AppApplication.appViewModel.selectedCities.value as ArrayList<CityModel>
        newList.remove(cityModel)
        AppApplication.appViewModel.pinnedCities.remove(cityModel)
        AppApplication.appViewModel.selectedCities.value = newList
        MmkvStore.getInstance().putList("selected_cities", newList)
    }

    fun removeAllCities() {
        // Each city on the screen list is dropped from the stored selection, but the screen list
        // itself is not cleared.
        cityList.value?.forEach {
            removeSelectedCity(it)
        }
    }

    fun getHasLocationCity(): Boolean {
        return hasLocationCity
    }

    fun getCityList(): MutableLiveData<ArrayList<CityModel>> {
        return cityList
    }

    fun isSelectMode(): Boolean {
        return selectMode.value as Boolean
    }

    fun isManaging(): Boolean {
        return managing
    }
}
