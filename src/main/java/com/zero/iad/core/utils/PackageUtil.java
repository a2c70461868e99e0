/*
 * Reports whether a package is installed at or above a given version code, and returns the SDK
 * version string with any "-SNAPSHOT" suffix removed.
 */
package com.zero.iad.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageUtil {

    /**
     * 判断apk是否存在
     *
     * @param context     上下文
     * @param packageName 包名
     * @param version     版本号
     * @return 是否存在，true:存在，false:不存在
     */
    public static boolean checkApkExist(Context context, String packageName,
                                        int version) {
        PackageInfo packageInfo = null;
        try {
            // Flag 0 requests only the basic package info; any exception, such as the one for a
            // package that is not installed, leaves packageInfo null.
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);
        } catch (Exception e) {
        }
        // Needs the package installed with versionCode at least version; e.g. installed 12 with
        // version 10 gives true, and not installed gives false.
        return packageInfo != null && packageInfo.versionCode >= version;
    }

    public static String getSdkVersion() {
        String sdkVersion = "3.2.36.04";
        // Cuts at the first "-", e.g. "1.0-SNAPSHOT" gives "1.0"; the constant above has no such
        // suffix and is returned as is.
        if (sdkVersion.endsWith("-SNAPSHOT")) {
            sdkVersion = sdkVersion
                    .substring(0, sdkVersion.indexOf("-"));
        }

        return sdkVersion;
    }
}
