/*
 * Singleton ConnectivityManager.NetworkCallback that holds the context and the Wi-Fi, telephony
 * and connectivity managers used by the location strategy, and caches the WifiInfo of the current
 * Wi-Fi network. register must run before any other use: it stores the context, takes the managers
 * from the application context and subscribes to Wi-Fi transport networks; before that, context
 * access throws and the manager getters fail on !!. On API 31+ the instance is created with
 * FLAG_INCLUDE_LOCATION_INFO so transportInfo can carry location-sensitive WifiInfo fields.
 */
package com.transsion.liblocation.amap

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager

class NetworkMonitor : ConnectivityManager.NetworkCallback {

    constructor() : super()

    /**
     * Used only by InstanceHolder on API 31+ to pass FLAG_INCLUDE_LOCATION_INFO.
     */
    @TargetApi(Build.VERSION_CODES.S)
    private constructor(flags: Int) : super(flags)

    private var wifiManager: WifiManager? = null

    private var telephonyManager: TelephonyManager? = null

    private var connectivityManager: ConnectivityManager? = null

    var wifiInfo: WifiInfo? = null
        private set

    lateinit var context: Context

    fun register(context: Context) {
        this.context = context
        this.wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        this.telephonyManager = context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        this.connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager?.registerNetworkCallback(
            NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build(), this
        )
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        // 获取当前连接的 WiFi SSID 和 BSSID
        wifiInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On API 29+ the WifiInfo comes from transportInfo; if it is absent or not a WifiInfo,
            // return leaves the previous value unchanged.
            networkCapabilities.transportInfo as? WifiInfo ?: return
        } else {
            wifiManager?.connectionInfo
        }
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        // Cleared when the Wi-Fi network is lost so callers fall back to
        // WifiManager.connectionInfo.
        wifiInfo = null
    }

    fun getWifiManager(): WifiManager {
        return this.wifiManager!!
    }

    fun getTelephonyManager(): TelephonyManager {
        return this.telephonyManager!!
    }

    companion object {
        fun getInstance(): NetworkMonitor {
            return InstanceHolder.getMonitor()
        }
    }

    @SuppressLint("StaticFieldLeak")
    private object InstanceHolder {
        /**
         * Created once, on the first getInstance call, when the holder object is initialised.
         */
        private val monitor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            NetworkMonitor(ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO)
        } else {
            NetworkMonitor()
        }

        fun getMonitor(): NetworkMonitor {
            return monitor
        }
    }
}
