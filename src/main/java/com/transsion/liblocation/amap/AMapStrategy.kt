/*
 * Builds a JSON picture of the device's Wi-Fi and cellular surroundings, posts it to the server's
 * weather/position endpoint with OkHttp, and turns the reply's "lon,lat" string into a GeoPoint
 * passed to the callback on the caller's executor. Every early exit (no fine location permission,
 * no validated internet) and every failed or unparsable response ends in onResult("amap", null).
 * Context, system managers and cached Wi-Fi info come from the NetworkMonitor singleton, so its
 * register must run before getCurrentLocation. The historybts field carries state between calls:
 * the neighbour-cell list from one 5G request is sent with the next 5G request.
 */
package com.transsion.liblocation.amap

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.CellInfo
import android.telephony.CellInfoNr
import android.util.Log
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.os.CancellationSignal
import api.LocationCallback
import com.transsion.liblocation.strategy.ILibLocationStrategy
import geo.GeoPoint
import http.HttpClientHolder
import http.ServerConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.device.network.CellInfoFormatter
import app.device.network.ConnectivityUtil
import app.device.network.TelephonyHelper
import app.device.network.WifiUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.Executor

@Keep
class AMapStrategy : ILibLocationStrategy {

    /**
     * Scope on the IO dispatcher; it is only used to call enqueue, and OkHttp then runs the
     * request on its own dispatcher threads.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Neighbour-cell string kept from the previous 5G request; it is sent as historybts on the
     * next 5G request, and its initial value is sent until one has been stored.
     */
    private var historybts = ""

    /**
     * On Android 13+ a granted READ_BASIC_PHONE_STATE is enough; otherwise, or if it is not
     * granted, the result depends on READ_PHONE_STATE.
     */
    private fun canReadPhoneState(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_BASIC_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            true
        } else {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    override fun condition(): Boolean {
        return super.condition()
    }

    @SuppressLint("MissingPermission")
    override fun getCurrentLocation(
        cancelToken: CancellationSignal?,
        executor: Executor,
        callback: LocationCallback
    ) {
        // NetworkMonitor.context is lateinit, so this throws if register was never called on the
        // singleton.
        val networkMonitor = NetworkMonitor.getInstance()
        val context = networkMonitor.context
        // Without fine location permission the request is not built and null is reported on the
        // executor.
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            executor.execute {
                callback.onResult("amap", null)
            }
            return
        }

        val connected = ConnectivityUtil.INSTANCE.isInternetValidated(context)
        if (!connected) {
            executor.execute {
                callback.onResult("amap", null)
            }
            return
        }

        val json = JSONObject()
        val mcc: String
        val wifiConnected = ConnectivityUtil.INSTANCE.isWifiConnected(context)
        val telephonyManager = networkMonitor.getTelephonyManager()
        // Cell list is read once and used both to pick the registered cell and to build nearbts;
        // it may be null.
        val cellInfoList: MutableList<CellInfo>? = telephonyManager.getAllCellInfo()
        var registerCell: CellInfo? = null
        var is5GLogical = false
        // Wi-Fi branch: mcc is empty and no cdma or bts keys are put, registerCell stays null and
        // is5GLogical stays false, so every cell later lands in nearbts.
        if (wifiConnected) {
            mcc = ""
            // Prefer the WifiInfo cached by the network callback and fall back to
            // WifiManager.connectionInfo.
            var wifi = networkMonitor.wifiInfo
            if (wifi == null) {
                wifi = networkMonitor.getWifiManager().getConnectionInfo()
            }
            if (wifi != null) {
                val macs = WifiUtil.INSTANCE.describeConnection(wifi)
                json.put("mmac", macs)
            }
        } else {
            json.put("cdma", (if (TelephonyHelper.isCdma(context)) 1 else 0).toString())
            mcc = if (canReadPhoneState(context)) {
                TelephonyHelper.getNetworkOperator(context)
            } else {
                ""
            }
            // Prefer the registered cell, else the first one; for [A unregistered, B registered] B
            // is chosen, for [A, C] both unregistered A is chosen.
            if (cellInfoList != null) {
                val cell = cellInfoList.firstOrNull {
                    it.isRegistered
                }
                registerCell = cell ?: cellInfoList.firstOrNull()
                // CellInfoNr exists only from API 29, hence the SDK check before the type test.
                is5GLogical = registerCell != null
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        && registerCell is CellInfoNr
                if (registerCell != null) {
                    val bts = CellInfoFormatter.INSTANCE.describeCellInfo(
                        telephonyManager,
                        registerCell,
                        is5GLogical
                    )
                    json.put("bts", bts)
                }
            }
        }

        // Scan results are sent on both branches, whatever the connection type.
        val macsScanResult = WifiUtil.INSTANCE.describeScanResults(
            networkMonitor.getWifiManager(),
            is5GLogical
        )
        json.put("macs", macsScanResult)

        val nearbts = StringBuilder()
        if (cellInfoList != null) {
            for (info in cellInfoList) {
                // The registered cell is skipped so it is not described in both bts and nearbts.
                if (info == registerCell) {
                    continue
                }
                if (nearbts.isNotEmpty()) {
                    nearbts.append("|")
                }
                val prefix = CellInfoFormatter.INSTANCE.describeCellInfo(
                    networkMonitor.getTelephonyManager(),
                    info,
                    is5GLogical
                )
                if (prefix != null) {
                    nearbts.append(prefix)
                }
            }
            if (nearbts.isNotEmpty()) {
                json.put("nearbts", nearbts.toString())
            }
        }
        json.put("status", is5GLogical)
        // Operator string when it could be read; otherwise, if a registered cell exists, a
        // description derived from that cell; otherwise the empty mcc.
        json.put(
            "network",
            if (registerCell != null && mcc.isEmpty()) {
                TelephonyHelper.describeNetwork(registerCell)
            } else {
                mcc
            }
        )
        // Since is5GLogical is only set on the cellular branch, a Wi-Fi request sends 1, a 5G
        // cellular request 1 and any other cellular request 0.
        val accessType = if (is5GLogical) {
            if (wifiConnected) {
                2
            } else {
                1
            }
        } else {
            if (wifiConnected) {
                1
            } else {
                0
            }
        }
        json.put("accesstype", accessType.toString())

        // Only 5G requests send and update the history; the current nearbts replaces it only when
        // non-empty, so an empty neighbour list keeps the previous history.
        if (is5GLogical) {
            json.put("historybts", historybts)
            if (nearbts.isNotEmpty()) {
                historybts = nearbts.toString()
            }
        }

        val paramStr = json.toString()
        Log.e("amap", "getCurrentLocation: $paramStr")
        val requestBody = paramStr.toRequestBody(
            "application/json;charset=utf-8".toMediaType()
        )

        val request = Request.Builder()
            .url(ServerConfig.getBaseUrl() + "weather/position")
            .addHeader("source", "YOUR_SOURCE_ID")
            .post(requestBody)
            .build()

        // The call is created outside the coroutine so the cancel listener below can reference it.
        val call = HttpClientHolder.getClient().newCall(request)
        coroutineScope.launch {
            call.enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    val body = response.body
                    // Non-200 or missing body: the response is closed before reporting null so the
                    // connection is released.
                    if (response.code != 200 || body == null) {
                        Log.e("amap", "failed - response code: ${response.code}")
                        response.close()
                        executor.execute {
                            callback.onResult("amap", null)
                        }
                        return
                    }
                    val amapResult = body!!.string()
                    response.close()

                    Log.e("amap", "onResponse: $amapResult")
                    // An unparsable body becomes an empty object, which then yields no location
                    // and an error result.
                    val amapJson = try { JSONObject(amapResult) } catch (_: Exception) { JSONObject() }
                    var currentLoc: String? = null
                    try {
                        // The location is expected as a string under data.location; any other type
                        // or a missing key leaves currentLoc null.
                        currentLoc = (amapJson["data"] as? JSONObject)?.get("location") as? String
                    } catch (_: Exception) {

                    }
                    var errorJob = false
                    var longitude = 0.0
                    var latitude = 0.0
                    if (currentLoc.isNullOrEmpty()) errorJob = true
                    else {
                        val strArray = currentLoc.split(",")
                        if (strArray.size != 2) errorJob = true
                        else {
                            try {
                                longitude = strArray[0].toDouble()
                                latitude = strArray[1].toDouble()
                            } catch (_: Exception) {
                                errorJob = true
                            }
                        }
                    }
                    // Success and failure both hop to the caller's executor, so the callback never
                    // runs on an OkHttp thread.
                    executor.execute {
                        if (errorJob) callback.onResult("amap", null)
                        else callback.onResult("amap", GeoPoint(longitude, latitude))
                    }
                }

                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    executor.execute {
                        callback.onResult("amap", null)
                    }
                }
            })
        }

        // Cancelling an enqueued OkHttp call makes it finish through onFailure, which reports
        // null; androidx CancellationSignal runs the listener at once if cancel already happened.
        cancelToken?.setOnCancelListener {
            if (!call.isCanceled()) {
                call.cancel()
            }
        }
    }
}
