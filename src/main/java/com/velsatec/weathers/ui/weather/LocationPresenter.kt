/*
 * Runs one location fix for a weather or guide fragment and publishes it through
 * AppApplication.appViewModel. initPermissionHelper must run first, because it creates the
 * permission helper and gives the timeout handler its fragment. startLocation checks permission
 * and then that GPS or network location is on, arms a 60-second timeout and asks the location
 * client for the current position on the main executor. A result cancels the timeout, records the
 * time, publishes latLng and requests the address; if the timeout fires first, the handler
 * publishes a failure pair instead. On destroy, the settings dialog is dismissed and the timeout
 * cancelled.
 */
package com.velsatec.weathers.ui.weather

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.location.LocationManager
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.velsatec.weathers.app.AppApplication
import com.transsion.core.base.BaseLifecyclePresenter
import com.transsion.liblocation.LibLocationLifecycleClient
import com.transsion.weathers.R
import core.AppContext
import app.binding.WeatherFragmentBinding
import dialog.CommonDialog
import forecast.ForecastFragment
import ui.guide.GuideFragment
import api.LocationCallback
import geo.GeoPoint
import permission.PermissionHelper
import analytics.EventTracker
import app.util.MmkvStore
import app.util.OsUtils
import app.util.SingleToast
import app.util.ViewLayoutHelper
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.Executor

class LocationPresenter(
    private val fragment: Fragment,
    binding: WeatherFragmentBinding?
) : BaseLifecyclePresenter<WeatherFragmentBinding>(fragment, binding, false) {

    private var locationManager: LocationManager? = null
    private var permissionHelper: PermissionHelper? = null
    private var locationDialog: CommonDialog? = null

    // Lazy executor: resolved only when needed
    companion object {
        /**
         * One executor is shared by every presenter and created the first time sMainExecutor is
         * read.
         */
        private val mainExecutorLazy = lazy(MainExecutorProvider)

        val sMainExecutor: Executor
            get() = mainExecutorLazy.value
    }

    // Lazy LocationClient: created on first use
    private val locationClientLazy = lazy(LocationClientProvider)

    /**
     * There is one client per presenter, built on the first startLocation that passes the
     * permission and provider checks.
     */
    private fun getLocationClient(): LibLocationLifecycleClient = locationClientLazy.value

    private val timeoutHandler = TimeoutHandler()

    // Reports a failed location once the timeout message fires.
    class TimeoutHandler : Handler() {

        // The fragment is held weakly so that a timeout message waiting up to 60 s does not keep a
        // destroyed fragment in memory.
        private var fragmentRef: WeakReference<Fragment>? = null

        fun setFragment(fragment: Fragment) {
            fragmentRef = WeakReference(fragment)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val frag = fragmentRef?.get()
            // Only what == 1 with a live fragment stops that fragment's presenter; the failure
            // reporting below runs for every message delivered here.
            if (frag != null && msg.what == 1) {
                if (ViewLayoutHelper.isFragmentAlive(frag)) {
                    when (frag) {
                        is ForecastFragment -> frag.locationPresenter.stopLocation()
                        is GuideFragment -> frag.locationPresenter.stopLocation()
                    }
                    Log.i(frag.tag, "handleMessage run: location timeout")
                } else {
                    Log.e(frag.tag, "handleMessage run: fragment is unavailable")
                }
            }
            // Observers of latLng get this pair in place of a position; it lies outside any valid
            // latitude and longitude.
            AppApplication.appViewModel.latLng.value = Pair(-1000.0, -1000.0)
            EventTracker.trackFailure("fail")
            EventTracker.trackLocateResult("0")
        }
    }

    private fun startTimeoutTimer() {
        Log.d(tag, "startTimeoutTimer: -----")
        // 60000 ms, so a fix must arrive within one minute of startLocation.
        timeoutHandler.sendEmptyMessageDelayed(1, 60000L)
    }

    private fun stopTimeoutTimer() {
        timeoutHandler.removeMessages(1)
        Log.d(tag, "stopTimeoutTimer: -----")
    }

    private fun checkLocationPermission(owner: LifecycleOwner): Boolean {
        // If permission is already granted this returns true at once. Otherwise the request runs
        // asynchronously and false ends the current startLocation, and onGranted retries it later.
        if (PermissionHelper.isPermissionGranted(fragment.requireContext())) {
            return true
        }
        // permissionHelper stays null until initPermissionHelper runs; in that case no request is
        // made and false is still returned.
        permissionHelper?.requestPermission(object : PermissionHelper.PermissionCallback {
            override fun onGranted() {
                // Passing true skips the check that has just succeeded.
                startLocation(owner, true)
                EventTracker.trackPermissionResult("0", "0", Date().toString())
            }

            override fun onDenied() {
                SingleToast.Companion.show(fragment.requireContext(), R.string.guide_direct_select_city_reason_permis)
                EventTracker.trackPermissionResult("0", "1", Date().toString())
            }
        })
        return false
    }

    private fun saveLocation(latitude: Double, longitude: Double) {
        val location = formatLocation(latitude, longitude)
        AppApplication.appViewModel.getLocationAddress(location)
    }

    private fun formatLocation(latitude: Double, longitude: Double): String {
        // Rounds each coordinate to two decimals. Latitude 31.23456 and longitude 121.4737 round
        // to 3123 and 12147, giving "31.23,121.47", latitude first.
        val lon = Math.round(longitude * 100).toFloat() / 100.0f
        val lat = Math.round(latitude * 100).toFloat() / 100.0f
        return "$lat,$lon"
    }

    private fun showLocationServiceDialog() {
        val dialog = locationDialog
        // A new dialog is built only when none is showing, so repeated startLocation calls do not
        // stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            locationDialog = OsUtils.buildDialog(
                fragment.requireContext(),
                R.string.location_service_title,
                R.string.location_service_message,
                R.string.os_preference_dialog_positive_string,
                R.string.os_preference_dialog_negative_string,
                { dialog, which -> openLocationSettings(dialog) },
                { dialog, which -> onDialogCancel(dialog) }
            )
            locationDialog?.show()
        }
    }

    private fun openLocationSettings(dialog: DialogInterface) {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        fragment.startActivity(intent)
        dialog.dismiss()
    }

    private fun onDialogCancel(dialog: DialogInterface) {
        dialog.dismiss()
    }

    private fun onLocationResult(latitude: Double, longitude: Double) {
        // Cancelling first keeps the timeout from later overwriting this position with the failure
        // pair.
        stopTimeoutTimer()
        MmkvStore.getInstance().putLong("last_locate_time", System.currentTimeMillis())
        Log.i(tag, "onGetLocation: latitude = ${latitude}   longitude = $longitude")
        AppApplication.appViewModel.latLng.value = Pair(latitude, longitude)
        EventTracker.trackLocateResult("1")
        saveLocation(latitude, longitude)
    }


    /**
     * Only removes the pending timeout message; the request given to the client is not touched
     * here.
     */
    fun stopLocation() {
        stopTimeoutTimer()
        Log.d(tag, "stopLocation: -----")
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(source, event)
        if (event == Lifecycle.Event.ON_DESTROY) {
            dismissLocationDialog()
            stopLocation()
        }
    }

    fun dismissLocationDialog() {
        locationDialog?.dismiss()
        locationDialog = null
    }

    fun getFragment(): Fragment = fragment

    /**
     * Passes the change on so that an open settings dialog can update itself.
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        locationDialog?.onConfigurationChanged(newConfig)
    }

    fun initPermissionHelper() {
        permissionHelper = PermissionHelper(fragment.requireActivity())
        permissionHelper?.attachTo(fragment)
        // Without this the timeout handler has no fragment and can only report failure.
        timeoutHandler.setFragment(fragment)
    }

    @SuppressLint("MissingPermission")
    fun startLocation(owner: LifecycleOwner, ignorePermission: Boolean) {
        if (!ignorePermission && !checkLocationPermission(owner)) {
            return
        }
        if (locationManager == null) {
            // Got once from the application context and kept for later calls.
            locationManager = AppContext.getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
        locationManager?.let { manager ->
            val providers = manager.getProviders(true)
            // getProviders(true) lists only enabled providers. With neither GPS nor network on,
            // the user is pointed to settings and no timeout is armed.
            if (!providers.contains(LocationManager.GPS_PROVIDER) &&
                !providers.contains(LocationManager.NETWORK_PROVIDER)
            ) {
                println("=====NO_PROVIDER=====")
                Log.i("LocationPresenter - startLocation", "to ACTION_LOCATION_SOURCE_SETTINGS")
                showLocationServiceDialog()
                return
            }
        }
        // Stopping before starting leaves only one pending timeout when startLocation is called
        // again.
        stopTimeoutTimer()
        startTimeoutTimer()
        // The callback runs on the main executor, where LiveData's value setter may be called.
        getLocationClient().getCurrentLocation(owner, sMainExecutor, object : LocationCallback {
            override fun onResult(from: String, location: GeoPoint?) {
                if (location != null) {
                    Log.e(tag, "onGetCurrentLocation: from:$from -- lon:${location.longitude} -- lat:${location.latitude}")
                    onLocationResult(location.latitude, location.longitude)
                } else {
                    Log.e(tag, "onGetCurrentLocation: from:$from -- failed")
                }
            }
        })
    }
}
