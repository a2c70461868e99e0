package com.velsatec.weathers.app

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import analytics.EventId
import app.privacy.GdprManager
import app.util.MmkvStore
import app.util.OsUtils
import app.util.ThemeManager
import app.util.WidgetUtil
import com.tencent.mmkv.MMKV
import com.transsion.ga.AthenaAnalytics
import com.velsatec.weathers.task.GetDataWorker
import com.velsatec.weathers.models.CityModel
import com.velsatec.weathers.models.WeatherModel
import java.util.concurrent.TimeUnit
import ui.ToastGate

/**
 * The application. It holds the one AppViewModel with the app's state, restores that state and the
 * settings from MmkvStore at start, keeps the network and location-service state in it, and starts
 * theme tracking, the privacy-version observer, analytics and the periodic weather fetch.
 */
class AppApplication : Application(), Configuration.Provider {

    /** Consent flags GdprManager writes; the privacy store is the same object. */
    val gdprStore by lazy { ConsentStore(appViewModel) }

    override fun onCreate() {
        super.onCreate()
        instance = this
        AthenaAnalytics.init(this, "weather", EventId.APP_ID, false)
        MMKV.initialize(this)
        appViewModel = AppViewModel(this)
        restoreSettings()
        appViewModel.initParams()
        registerActivityLifecycleCallbacks(ToastGate)
        watchDeviceState()
        ThemeManager.initialize()
        ThemeManager.observeThemeChanges()
        GdprManager.INSTANCE.registerVersionObserver()
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "GetDataWorker",
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(GetDataWorker::class.java, 1, TimeUnit.HOURS).build()
        )
    }

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    private fun restoreSettings() {
        val store = MmkvStore.getInstance()
        store.getString("temper_unit")?.let { appViewModel.temperatureUnit.value = it }
        appViewModel.animSwitch.value = store.getBoolean("anim_switch", true)
        appViewModel.trafficUpdate.value = store.getBoolean("traffic_update", true)
    }

    /** networkEnabled follows the default network, loadingCity the location service switch. */
    private fun watchDeviceState() {
        appViewModel.networkEnabled.value = OsUtils.isNetworkAvailable()
        appViewModel.loadingCity.value = OsUtils.isLocationEnabled()
        (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).registerDefaultNetworkCallback(
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) = appViewModel.networkEnabled.postValue(true)
                override fun onLost(network: Network) = appViewModel.networkEnabled.postValue(false)
            })
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                appViewModel.loadingCity.value = OsUtils.isLocationEnabled()
            }
        }
        val filter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
    }

    fun getPrivacyStore() = gdprStore

    fun getTemperUnit(): MutableLiveData<String> = appViewModel.temperatureUnit

    fun getAnimSwitch(): MutableLiveData<Boolean> = appViewModel.animSwitch

    fun getTrafficUpdate(): MutableLiveData<Boolean> = appViewModel.trafficUpdate

    fun getLocationCityData(): LiveData<CityModel> = appViewModel.locationCity

    fun getCityListData(): LiveData<ArrayList<CityModel>> = appViewModel.selectedCities

    fun getWeatherDataMap(): Map<CityModel, MutableLiveData<WeatherModel>> = appViewModel.weatherByCity

    /** Background refresh (GetDataWorker): the location city's weather, or the first city's. */
    fun fetchData() {
        ContextCompat.getMainExecutor(this).execute { appViewModel.queryLocationOrFirstCity() }
    }

    /** Consent flags set by GdprManager, seen by the guide through appViewModel. */
    class ConsentStore(private val viewModel: AppViewModel) {
        /** Cleared while the privacy dialog is up, set again with its answer. */
        var gdprAgreed: Boolean? = null

        /** The privacy dialog must be shown: appViewModel.error. */
        fun setGdprNeeded(needed: Boolean) = viewModel.error.postValue(needed)

        /** The answer to the privacy dialog: appViewModel.gdprIsAgree. */
        fun setPrivacyAgreed(agreed: Boolean) {
            gdprAgreed = agreed
            if (agreed) viewModel.error.postValue(false)
            viewModel.gdprIsAgree.postValue(agreed)
        }
    }

    companion object {
        private lateinit var instance: AppApplication

        lateinit var appViewModel: AppViewModel
            private set

        fun getInstance(): AppApplication = instance

        fun isInstanceInitialized(): Boolean = ::instance.isInitialized

        fun getContext(): Context = instance

        /**
         * Sets every city's weather again, so all pages and rows redraw. Main thread only: setValue
         * keeps a result still pending from postValue, which a postValue of the old value would drop.
         */
        fun notifyWeatherChanged() {
            for (weather in appViewModel.weatherByCity.values) {
                weather.value?.let { weather.value = it }
            }
        }

        /** The unit is read on each draw, so pages, rows and widgets are redrawn. */
        fun onTemperUnitChanged() {
            notifyWeatherChanged()
            WidgetUtil.sendRefreshNoCityBroadcast(getContext())
        }
    }
}
