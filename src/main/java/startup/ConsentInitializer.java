package startup;

import android.content.Context;

import consent.ConsentManager;

/**
 * Sets up consent.ConsentManager once per process, before the privacy dialog is shown.
 */
public final class ConsentInitializer {
    private static boolean initialized;

    private ConsentInitializer() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context) {
        ConsentManager.init(context.getApplicationContext());
        initialized = true;
    }
}
