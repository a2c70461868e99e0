package com.transsion.core.utils;

import android.content.pm.PackageManager;

import com.transsion.core.CoreUtil;

/**
 * Runtime permission checks on CoreUtil's context.
 */
public class PermissionUtil {

    /**
     * True when any of the permissions is not granted.
     */
    public static boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (CoreUtil.getContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
