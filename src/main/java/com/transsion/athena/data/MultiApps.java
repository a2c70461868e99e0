/*
 * Keeps a process-wide list of app ids cut to their first four digits, adding each cut id once,
 * and answers whether an id is listed.
 */
package com.transsion.athena.data;

import android.util.Log;

import com.transsion.athena.utils.AthenaUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class MultiApps {
    private static CopyOnWriteArrayList<Integer> extAppIds = new CopyOnWriteArrayList<>();

    public static void addAppId(int appId) {
        // For example 10261234 becomes 1026; an id with fewer than four characters makes substring
        // throw.
        String id = String.valueOf(appId).substring(0, 4);
        if (!isSupport(id)) {
            extAppIds.add(Integer.parseInt(id));
        }
    }

    public static boolean isSupport(int appid) {
        for (int id : extAppIds) {
            if (id == appid) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSupport(String id) {
        int tmp = 0;
        try {
            // A string that isn't a number is logged and then compared as 0.
            tmp = Integer.parseInt(id);
        } catch (Throwable e) {
            AthenaUtils.LOG.e(Log.getStackTraceString(e));
        }
        for (int appId : extAppIds) {
            if (appId == tmp) {
                return true;
            }
        }
        return false;
    }

    public static CopyOnWriteArrayList<Integer> getExtAppIds() {
        return extAppIds;
    }
}
