/*
 * Reads telephony data to judge the device's network region: the network country ISO code, a scan
 * of visible cells for mobile country code 460, and a substring test on a region code.
 * isChinaMobileCell needs ACCESS_FINE_LOCATION and answers false whenever that permission or the
 * cell list is missing.
 */
package app.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.CellIdentityNr
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoTdscdma
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager

object NetworkUtils {

    /**
     * 获取 network countryISO 国家代码 （通过网络获取）
     */
    fun getNetworkCountryCode(context: Context): String? {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The platform gives a lowercase ISO country code, or an empty string when no network
        // country is known.
        return telephonyManager.networkCountryIso
    }

    /**
     * 判断基站的移动国家码是否为中国（460）
     */
    @SuppressLint("MissingPermission")
    fun isChinaMobileCell(context: Context): Boolean {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        //检查是否有ACCESS_FINE_LOCATION权限
        if (!PermissionUtils.INSTANCE.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return false
        }
        //获取基站信息
        val cellInfoList = telephonyManager.allCellInfo ?: return false
        for (cellInfo in cellInfoList) {
            var mcc: String? = null
            when (cellInfo) {
                is CellInfoGsm -> mcc = cellInfo.cellIdentity.mccString
                is CellInfoLte -> mcc = cellInfo.cellIdentity.mccString
                is CellInfoWcdma -> mcc = cellInfo.cellIdentity.mccString
                else -> {}
            }
            // TD-SCDMA and NR cell classes are only read on API 29 and up, and only after the GSM,
            // LTE and WCDMA branches found no code.
            if (mcc == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                when (cellInfo) {
                    is CellInfoTdscdma -> mcc = cellInfo.cellIdentity.mccString
                    is CellInfoNr -> {
                        val cellIdentity = cellInfo.cellIdentity
                        if (cellIdentity is CellIdentityNr) {
                            mcc = cellIdentity.mccString
                        }
                    }
                    else -> {}
                }
            }
            // Fallback for each cell is the first three characters of the registered operator's
            // numeric code, so 46001 gives 460. A code shorter than three characters throws, is
            // caught, and leaves mcc null.
            if (mcc == null) {
                try {
                    val networkOperator = telephonyManager.networkOperator
                    mcc = if (networkOperator.isNullOrEmpty()) null else {
                        networkOperator.substring(0, 3)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The first matching cell returns true at once, and later cells are not checked.
            if (mcc == "460") {
                return true
            }
        }
        return false
    }

    /**
     * The match is a case-sensitive substring test, so cn or xcn match but CN does not, and
     * callers must pass lowercase codes.
     */
    fun isChinaRegionCode(code: String): Boolean {
        return code.contains("cn") || code.contains("hk")
                || code.contains("mo") || code.contains("tw")
                || code.contains("rc")
    }
}
