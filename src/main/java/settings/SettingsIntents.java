package settings;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Intents that open system settings screens.
 */
public final class SettingsIntents {
    private SettingsIntents() {
    }

    /** The app-details screen of the package pkg, where its permissions are switched on. */
    public static Intent createPermissionSettingsIntent(String pkg) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", pkg, null));
    }
}
