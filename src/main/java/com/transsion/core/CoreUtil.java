package com.transsion.core;

import android.content.Context;

/**
 * Holds the application context for the transsion libraries, and their debug and log switches.
 */
public class CoreUtil {
    private static Context context;
    private static boolean debug;
    private static boolean logForceOpen;

    /**
     * Keeps the application context; later calls replace it.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /**
     * Null until init is called.
     */
    public static Context getContext() {
        return context;
    }

    public static boolean isInit() {
        return context != null;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setLogForceOpen(boolean open) {
        logForceOpen = open;
    }

    /**
     * Info logs are written in debug mode or while forced open.
     */
    public static boolean isLogOpen() {
        return debug || logForceOpen;
    }
}
