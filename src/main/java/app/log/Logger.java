package app.log;

import android.util.Log;

/**
 * The app's log helper over android.util.Log. The Object... forms take a tag first, then the
 * message parts, which are joined.
 */
public final class Logger {
    private static final String TAG = "Weather";

    private Logger() {
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(Object... args) {
        Log.d(tag(args), message(args));
    }

    public static void info(Object... args) {
        Log.i(tag(args), message(args));
    }

    public static void error(Object... args) {
        Log.e(tag(args), message(args));
    }

    private static String tag(Object[] args) {
        return args.length > 1 ? String.valueOf(args[0]) : TAG;
    }

    private static String message(Object[] args) {
        StringBuilder sb = new StringBuilder();
        for (int i = args.length > 1 ? 1 : 0; i < args.length; i++) {
            sb.append(args[i]);
        }
        return sb.toString();
    }
}
