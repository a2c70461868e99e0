/*
 * Finds app storage directories through the CoreUtil context: the external files directory, the
 * external cache directory, or a named entry under either the external or the internal cache.
 */
package com.zero.iad.core.utils;

import android.content.Context;
import android.os.Environment;

import com.transsion.core.CoreUtil;
import com.transsion.core.utils.PermissionUtil;

import java.io.File;

public class FileUtil {

   public static File getAppDateFilePath() {
       Context context = CoreUtil.getContext();
       // Returns null when PermissionUtil reports the storage permissions as lacking.
       if (PermissionUtil.lacksPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
           return null;
       }

       return context.getExternalFilesDir(null);
   }

    public static File getAppDateCachePath() {
        Context context = CoreUtil.getContext();
        return context.getExternalCacheDir();
    }

    /**
     * @param uniqueName 缓存文件或文件夹名
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        // Uses the external cache when storage is mounted or not removable and the directory is
        // available, and the internal cache otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();
            // getExternalCacheDir can return null, and in that case the internal cache is used.
            cachePath = externalCacheDir != null ? externalCacheDir.getPath() : context.getCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        // For example, a cache path ".../cache" and the name "img" give ".../cache/img". The file
        // itself is not created here.
        return new File(cachePath + File.separator + uniqueName);
    }
}
