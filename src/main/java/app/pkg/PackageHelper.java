/*
 * Thin wrappers over the Context and PackageManager for permission checks, application and package
 * metadata lookups, and two caller-identity checks. The lookup methods let
 * PackageManager.NameNotFoundException reach the caller when the package is not installed.
 * isCallingInstantApp and isPackageOfUid choose their code path from the Binder calling uid and
 * the platform version. Both return false rather than throw when they cannot confirm a match,
 * except when the app-ops service is missing.
 */
package app.pkg;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Process;

import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.common.wrappers.InstantApps;

public class PackageHelper {
    protected final Context context;

    public PackageHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. Outside an incoming binder
     * call, this checks the app's own permissions.
     */
    public int checkPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission);
    }

    public ApplicationInfo getAppInfo(String packageName, int flag) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getApplicationInfo(packageName, flag);
    }

    public CharSequence getAppLabel(String packageName) throws PackageManager.NameNotFoundException {
        CharSequence label = null;
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 is enough because only the label is read from the result.
        ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
        label = packageManager.getApplicationLabel(appInfo);
        return label;
    }

    public PackageInfo getPackageInfo(String packageName, int mode) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getPackageInfo(packageName, mode);
    }

    public boolean isCallingInstantApp() {
        // Outside a binder transaction, getCallingUid returns this process's own uid, so the first
        // branch also covers local calls.
        final int callingUid = Binder.getCallingUid();
        if (callingUid == Process.myUid()) {
            // Internal call: check whether this app itself is an instant app
            return InstantApps.isInstantApp(context);
        } else if (PlatformVersion.isAtLeastO()) {
            // PackageManager.isInstantApp(String) exists only from Android O, so external callers
            // on older versions fall through to false. A uid with no package name also yields
            // false.
            final String callingPkg = context.getPackageManager().getNameForUid(callingUid);
            if (callingPkg != null) {
                return context.getPackageManager().isInstantApp(callingPkg);
            }
        }
        return false;
    }

    /**
     * Checks whether the package belongs to the given uid. From SDK level 19 this is done with
     * AppOpsManager, below that with the package manager's getPackagesForUid().
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean isPackageOfUid(int callerUid, String packageName) {
        if (PlatformVersion.isAtLeastKitKat()) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager == null) {
                    // This NullPointerException is not caught by the SecurityException handler
                    // below, so it reaches the caller instead of becoming false.
                    throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
                }
                // checkPackage returns normally when packageName belongs to callerUid and throws
                // SecurityException otherwise, which is turned into false.
                appOpsManager.checkPackage(callerUid, packageName);
                return true;
            } catch (SecurityException e) {
                return false;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            // getPackagesForUid can return null for an unknown uid. A null packageName or a null
            // array both end in false, and the loop matches exact names only.
            String pkgs[] = pm.getPackagesForUid(callerUid);
            if (packageName != null && pkgs != null) {
                for (String pkg : pkgs) {
                    if (packageName.equals(pkg)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
