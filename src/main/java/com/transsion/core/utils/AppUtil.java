package com.transsion.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.transsion.core.CoreUtil;

/**
 * Package facts of the app that called CoreUtil.init.
 */
public class AppUtil {

    /**
     * The installed version code, or 0 when the package cannot be read.
     */
    public static long getVersionCode() {
        Context context = CoreUtil.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getPkgName() {
        return CoreUtil.getContext().getPackageName();
    }
}
