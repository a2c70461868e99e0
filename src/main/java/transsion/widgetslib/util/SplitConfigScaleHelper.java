package transsion.widgetslib.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Reads the screen configuration of the window a context shows in: whether it is a portrait
 * split-screen window and, if so, how much of the screen height it takes.
 */
public class SplitConfigScaleHelper {
    /** Not a portrait split-screen window. */
    private static final int CONFIG_NORMAL = -1;
    /** Portrait split screen taking up to 40%, up to 60%, or more of the screen height. */
    private static final int MULTI_SMALL = 0, MULTI_HALF = 1, MULTI_LARGE = 2;

    private final Context mContext;

    public SplitConfigScaleHelper(Context context) {
        mContext = context;
    }

    /**
     * Reports the current configuration to the listener at once when the window is a portrait
     * split-screen window.
     */
    public SplitConfigScaleHelper(Context context, OnConfigChangeListenerAdapter listener) {
        this(context);
        int config = getScreenConfig();
        if (config != CONFIG_NORMAL) {
            listener.onPortraitIsMulti(config);
        }
    }

    /**
     * Returns -1 outside portrait split screen, else 0, 1 or 2 for a small, half or large share
     * of the screen height.
     */
    public int getScreenConfig() {
        Configuration configuration = mContext.getResources().getConfiguration();
        if (!(mContext instanceof Activity) || !((Activity) mContext).isInMultiWindowMode()
                || configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            return CONFIG_NORMAL;
        }
        DisplayMetrics screen = new DisplayMetrics();
        mContext.getSystemService(WindowManager.class).getDefaultDisplay().getRealMetrics(screen);
        float share = configuration.screenHeightDp * screen.density / screen.heightPixels;
        return share <= 0.4f ? MULTI_SMALL : share <= 0.6f ? MULTI_HALF : MULTI_LARGE;
    }

    public static class OnConfigChangeListenerAdapter {
        public void onPortraitIsMulti(int config) {
        }
    }
}
