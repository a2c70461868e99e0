package app.device.network

import android.content.Context
import android.os.Build
import android.telephony.CellIdentityNr
import android.telephony.CellInfo
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager

/**
 * Phone-network facts for the network-location request: CDMA or not, the registered operator
 * code ("mcc" + "mnc") and the operator code a cell reports.
 */
object TelephonyHelper {

    private fun telephonyManager(context: Context): TelephonyManager =
        context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    fun isCdma(context: Context): Boolean =
        telephonyManager(context).phoneType == TelephonyManager.PHONE_TYPE_CDMA

    /** "mcc" + "mnc" of the registered network, e.g. "310260"; empty when unknown. */
    fun getNetworkOperator(context: Context): String =
        telephonyManager(context).networkOperator ?: ""

    /** "mcc" + "mnc" the cell reports (same form as [getNetworkOperator]); empty when it has none. */
    fun describeNetwork(cellInfo: CellInfo): String {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return ""
        }
        val (mcc, mnc) = when {
            cellInfo is CellInfoGsm -> cellInfo.cellIdentity.let { it.mccString to it.mncString }
            cellInfo is CellInfoLte -> cellInfo.cellIdentity.let { it.mccString to it.mncString }
            cellInfo is CellInfoWcdma -> cellInfo.cellIdentity.let { it.mccString to it.mncString }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cellInfo is CellInfoNr ->
                (cellInfo.cellIdentity as? CellIdentityNr).let { it?.mccString to it?.mncString }
            else -> null to null
        }
        return (mcc ?: "") + (mnc ?: "")
    }
}
