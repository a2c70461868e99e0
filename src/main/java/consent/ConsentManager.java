package consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the user's consent to the privacy policy (given in the privacy dialog) in the app's
 * preferences. startup.ConsentInitializer gives it the context first.
 */
public final class ConsentManager {
    private static SharedPreferences preferences;

    private ConsentManager() {
    }

    public static void init(Context context) {
        preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public static void setConsent(boolean consent) {
        preferences.edit().putBoolean("consent", consent).apply();
    }
}
