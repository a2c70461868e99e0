/*
 * Answers two questions about the active network from its ConnectivityManager capabilities:
 * whether it offers internet access the system has validated, and whether it runs over Wi-Fi. Both
 * checks return false when the connectivity service is unavailable or no capabilities come back.
 */
package app.device.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public final class ConnectivityUtil {
    public static final ConnectivityUtil INSTANCE = new ConnectivityUtil();

    private ConnectivityUtil() {}

    public final boolean isInternetValidated(Context context) {
        ConnectivityManager cmm;
        // getSystemService may return null or another type; the instanceof test maps both to a
        // false result.
        Object obj = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (obj instanceof ConnectivityManager) {
            cmm = (ConnectivityManager) obj;
        } else {
            cmm = null;
        }
        if (cmm == null) {
            return false;
        }
        boolean isValidate = false;
        NetworkCapabilities cap = cmm.getNetworkCapabilities(cmm.getActiveNetwork());
        if (cap == null) {
            return false;
        } else {
            // INTERNET alone only says the network claims internet access. VALIDATED adds that the
            // system checked it works, so both must hold.
            isValidate = cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        return isValidate;
    }

    public final boolean isWifiConnected(Context context) {
        ConnectivityManager cmm;
        Object obj = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (obj instanceof ConnectivityManager) {
            cmm = (ConnectivityManager) obj;
        } else {
            cmm = null;
        }
        if (cmm == null) {
            return false;
        }

        // Null capabilities give false, so only an active network reporting Wi-Fi transport
        // returns true.
        NetworkCapabilities cap = cmm.getNetworkCapabilities(cmm.getActiveNetwork());
        if (cap == null) {
            return false;
        } else {
            return cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        }
    }
}
