/*
 * Answers whether the app holds a given runtime permission, through a stateless singleton that
 * delegates to ContextCompat.checkSelfPermission.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils {
    public static final PermissionUtils INSTANCE = new PermissionUtils();

    private PermissionUtils() {
    }

    public final boolean hasPermission(Context context, String permission) {
        // Returns true only when the result is PackageManager.PERMISSION_GRANTED.
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
