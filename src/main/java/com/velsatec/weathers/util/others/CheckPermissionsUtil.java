/*
 * Checks and requests location permissions for one Activity. checkLocationPermission and
 * requestLocationPermission cover coarse location alone with request code
 * MY_PERMISSION_ACCESS_COARSE_LOCATION. checkPermissions requests every listed permission that
 * needs it, with PERMISSON_REQUESTCODE. Both request paths call the listener's beforeRequest
 * first, and verifyPermissions checks the grant results that come back.
 */
package com.velsatec.weathers.util.others;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissionsUtil {
    /**************
     * 动态权限相关
     ************/
    public static final String[] needPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    public static final int PERMISSON_REQUESTCODE = 10;
    public static final int MY_PERMISSION_ACCESS_COARSE_LOCATION = 11;
    private Activity mActivity;
    private CheckPermissionListener permissionListener;

    public CheckPermissionsUtil(Activity activityContext) {
        this.mActivity = activityContext;
    }

    public void setCheckPermissionListener(CheckPermissionListener listener) {
        this.permissionListener = listener;
    }

    public interface CheckPermissionListener {
        void beforeRequest();
    }

    public boolean checkLocationPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    public void requestLocationPermission() {
        if (permissionListener != null) {
            permissionListener.beforeRequest();
        }
        ActivityCompat.requestPermissions(mActivity,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                MY_PERMISSION_ACCESS_COARSE_LOCATION);
    }

    /**
     * Returns true only when nothing needs requesting; otherwise it starts the system request and
     * returns false at once, and the outcome arrives later.
     */
    public boolean checkPermissions(String... permissions) {
        boolean hasPermission = false;
        List<String> needRequestPermissonList = getDeniedPermissions(permissions);
        if (null != needRequestPermissonList
                && needRequestPermissonList.size() > 0) {
            if (permissionListener != null) {
                permissionListener.beforeRequest();
            }
            ActivityCompat.requestPermissions(mActivity,
                    needRequestPermissonList.toArray(
                            new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }

    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<>();
        for (String perm : permissions) {
            // A permission is listed when it is not granted, or when
            // shouldShowRequestPermissionRationale returns true for it.
            if (ContextCompat.checkSelfPermission(mActivity,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    mActivity, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * Returns false at the first result that is not granted; an empty array gives true.
     */
    public boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
