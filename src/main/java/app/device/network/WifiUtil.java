/*
 * Formats Wi-Fi data as text. The connected access point becomes "BSSID,RSSI,SSID". Up to 30 scan
 * results become "BSSID,level,name" entries joined by "|", each optionally followed by ",0".
 * Commas are stripped from scan result names so each entry keeps a fixed field count.
 */
package app.device.network;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import kotlin.text.StringsKt;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class WifiUtil {
    public static final WifiUtil INSTANCE = new WifiUtil();

    private WifiUtil() {}

    public final String describeConnection(WifiInfo info) {
        // The SSID is used as reported, without the comma stripping applied to scan results.
        String connection = info.getBSSID() + "," + info.getRssi() + "," + info.getSSID();
        return connection.toString();
    }

    public final String describeScanResults(WifiManager wifiManager, boolean includeRadiotype) {
        List<ScanResult> infos = wifiManager.getScanResults();
        StringBuilder macs = new StringBuilder();

        // At most the first 30 scan results
        List<ScanResult> list = (List<ScanResult>) CollectionsKt.take(infos, 30);
        for (ScanResult info : list) {
            // The separator goes before every entry except the first, so the output never starts
            // or ends with "|".
            if (macs.length() > 0) {
                macs.append("|");
            }
            macs.append(info.BSSID).append(",")
                    .append(info.level).append(",");
            String name;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13 the name comes from the WifiSsid object's string form;
                // String.valueOf turns a null one into "null".
                name = String.valueOf(info.getWifiSsid());
            } else {
                name = info.SSID;
            }

            // Removing commas keeps each entry at three or four fields, e.g. "Cafe, Guest" becomes
            // "Cafe Guest".
            if (StringsKt.contains(name, ",", false)) {
                name = StringsKt.replace(name, ",", "", false);
            }

            macs.append(name);
            if (includeRadiotype) {
                macs.append(",0");
            }
        }
        return macs.toString();
    }
}
