/*
 * Runs one location request for the weather screen: checks network, permission and enabled
 * providers, starts a 60-second timeout, asks LibLocationLifecycleClient for the current location
 * and publishes the result to AppApplication.appViewModel.latLng. initialize must run before
 * requestLocation, since it creates the permission helper and gives the timeout handler its
 * presenter reference. On success the timer is stopped, the time is stored and a rounded "lat,lon"
 * string is passed on to fetch an address; when the timeout fires, the pair (-1000, -1000) is
 * published instead. ON_DESTROY drops the callback and cancels any pending timeout.
 */
package com.velsatec.weathers.ui.weather

import analytics.EventTracker
import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.os.Handler
import android.os.Message
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import core.AppContext
import app.binding.WeatherFragmentBinding
import com.velsatec.weathers.app.AppApplication
import com.transsion.core.base.BaseLifecyclePresenter
import com.transsion.liblocation.LibLocationLifecycleClient
import com.transsion.weathers.R
import java.lang.ref.WeakReference
import java.util.Date
import permission.PermissionHelper
import app.util.MmkvStore
import app.util.OsUtils
import app.util.SingleToast

class LocationPresenter2(
    val activity: FragmentActivity,
    binding: WeatherFragmentBinding?
) : BaseLifecyclePresenter<WeatherFragmentBinding>(activity.lifecycle, binding, false) {

    private val locationClient: LibLocationLifecycleClient by lazy {
        LibLocationLifecycleClient()
    }

    private var locationManager: LocationManager? = null

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the presenter.
     */
    private val timeoutHandler = TimeoutHandler()

    private var permissionHelper: PermissionHelper? = null

    /**
     * Every notification is skipped while this is null.
     */
    var callback: LocationCallback? = null

    interface LocationCallback {
        fun onLocationStarted()
        fun onLocationSucceeded()

        /**
         * @param code
         * * -1:定位失败
         * * -2:定位源错误
         * * -3:权限不足
         * * -4:网络不可用
         */
        fun onLocationError(code: Int)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(source, event)
        if (event == Lifecycle.Event.ON_DESTROY) {
            callback = null
            stopLocation()
        }
    }

    /**
     * Without this call permissionHelper is null, so a missing permission makes requestLocation
     * return with no callback, and a timeout never reaches stopLocation.
     */
    fun initialize() {
        permissionHelper = PermissionHelper(activity).apply {
            attach(activity)
        }
        timeoutHandler.setPresenter(
            presenter = this
        )
    }

    @SuppressLint("MissingPermission")
    fun requestLocation(owner: LifecycleOwner, skipPermissionCheck: Boolean) {
        // Error codes: -4 no network, -3 permission denied, -2 neither GPS nor network provider
        // enabled, -1 the location client returned null.
        if (!OsUtils.isNetworkAvailable()) {
            callback?.onLocationError(-4)
            return
        }

        // Set to true only when re-entered after the user grants permission.
        if (!skipPermissionCheck) {
            if (!ensurePermission(owner)) {
                return
            }
        }

        locationManager = locationManager ?: AppContext.getContext()
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager

        locationManager?.let {
            val providers = it.getProviders(true)
            if (!providers.contains(LocationManager.GPS_PROVIDER)
                && !providers.contains(LocationManager.NETWORK_PROVIDER)
            ) {
                println("=====NO_PROVIDER=====")
                Log.i(
                    "LocationPresenter - startLocation",
                    "to ACTION_LOCATION_SOURCE_SETTINGS"
                )
                callback?.onLocationError(-2)
                return
            }
        }

        callback?.onLocationStarted()
        // Stopping first leaves exactly one pending timeout, so a repeated request restarts the
        // full 60 seconds.
        stopTimeoutTimer()
        startTimeoutTimer()

        locationClient.getCurrentLocation(
            owner,
            LocationPresenter.sMainExecutor,
            { from, location ->
                if (location != null) {
                    val longitude = location.longitude
                    val latitude = location.latitude
                    Log.e(
                        tag, "onGetCurrentLocation: from:$from -- lon:$longitude -- lat:$latitude"
                    )
                    handleLocation(latitude, longitude)
                    callback?.onLocationSucceeded()
                } else {
                    Log.e(
                        tag, "onGetCurrentLocation: from:$from -- failed"
                    )
                    callback?.onLocationError(-1)
                }
            }
        )
    }

    /**
     * Only cancels the timeout message; the request already handed to the location client is not
     * touched.
     */
    fun stopLocation() {
        stopTimeoutTimer()
        Log.d(tag, "stopLocation: -----")
    }

    /**
     * Returns false while the system dialog is shown; onGranted re-enters requestLocation with the
     * check skipped.
     */
    private fun ensurePermission(owner: LifecycleOwner): Boolean {
        if (PermissionHelper.hasPermission(activity)) {
            return true
        } else {
            permissionHelper?.requestPermission(object :
                PermissionHelper.PermissionCallback {
                override fun onGranted() {
                    requestLocation(
                        owner = owner,
                        skipPermissionCheck = true
                    )
                    EventTracker.track("0", "0", Date().toString())
                }

                // With no callback set the denial is shown to the user as a toast instead.
                override fun onDenied() {
                    if (callback != null) {
                        callback?.onLocationError(-3)
                    } else {
                        SingleToast.Companion.show(activity, R.string.guide_direct_select_city_reason_permis)
                    }
                    EventTracker.track("0", "1", Date().toString())
                }
            })
            return false
        }
    }

    /**
     * Rounds each value to two decimals through Float: 39.9042, 116.4074 gives 3990 and 11641,
     * printed as "39.9,116.41".
     */
    private fun formatLocation(latitude: Double, longitude: Double): String {
        return StringBuilder().append(
            Math.round(
                100.0 * latitude
            ).toFloat() / 100f
        ).append(",")
            .append(
                Math.round(100.0 * longitude)
                    .toFloat() / 100f
            )
            .toString()
    }

    private fun cacheLocation(latitude: Double, longitude: Double) {
        AppApplication.appViewModel
            .getLocationAddress(formatLocation(latitude, longitude))
    }

    /**
     * The timer is stopped first so a late timeout cannot overwrite the successful latLng with the
     * sentinel.
     */
    private fun handleLocation(latitude: Double, longitude: Double) {
        stopTimeoutTimer()
        MmkvStore.getInstance().putLong("last_locate_time", System.currentTimeMillis())
        Log.i(tag, "onGetLocation: latitude = $latitude   longitude = $longitude")
        Pair(
            latitude,
            longitude
        ).apply {
            AppApplication.appViewModel.latLng
                .setValue(this)
        }
        EventTracker.trackStatus("1")
        cacheLocation(latitude, longitude)
    }

    private fun startTimeoutTimer() {
        Log.d(tag, "startTimeoutTimer: -----")
        timeoutHandler.sendEmptyMessageDelayed(
            MESSAGE_TIMER_TIME_OUT,
            LOCATION_TIMEOUT_DURATION
        )
    }

    private fun stopTimeoutTimer() {
        timeoutHandler.removeMessages(MESSAGE_TIMER_TIME_OUT)
        Log.d(tag, "stopTimeoutTimer: -----")
    }

    /**
     * Holds the presenter weakly so a queued timeout message does not keep it alive.
     */
    class TimeoutHandler : Handler() {

        private var presenterRef: WeakReference<LocationPresenter2>? = null

        fun setPresenter(presenter: LocationPresenter2) {
            presenterRef = WeakReference(presenter)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only the timeout message stops the presenter, and only while the presenter is still
            // reachable.
            presenterRef?.get()?.let {
                if (msg.what == MESSAGE_TIMER_TIME_OUT) {
                    it.stopLocation()
                }
            }
            // Any message reports a failed location with a sentinel coordinate
            Pair(-1000.0, -1000.0)
                .apply {
                    AppApplication.appViewModel.latLng
                        .setValue(this)
                }
            EventTracker.trackFailure("fail")
            EventTracker.trackStatus("0")
        }
    }

    companion object {
        private const val MESSAGE_TIMER_TIME_OUT = 1
        /**
         * 60_000 ms, i.e. one minute.
         */
        private const val LOCATION_TIMEOUT_DURATION: Long = 60_000
        private val mainExecutor by lazy {
            ContextCompat.getMainExecutor(AppApplication.getContext())
        }
    }
}
