/*
 * A singleton logger that forwards to one ObjectLogUtils instance and adds "TAN__" in front of
 * each tag. A message is written only when its level is at least mLoggingLevel and
 * TAdManager.isDebug() is true. The level constants have the same values as android.util.Log,
 * which logWithThrowable switches on. The error methods wrap the message in asterisks before the
 * level check.
 */
package com.zero.iad.core.utils;

import com.transsion.core.CoreUtil;
import com.transsion.core.log.ObjectLogUtils;
import com.zero.iad.core.config.TAdManager;

/**
 * 统一管理 Logging 和 调试日志
 *
 */
public class AdLogUtil {

    private static final String TAG = "TAN";
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int WTF = 8;
    /**
     * Created lazily by Log().
     */
    private static AdLogUtil instance = null;
    private int mLoggingLevel;
    private final ObjectLogUtils logger;

    private AdLogUtil() {
        // The threshold defaults to VERBOSE (2), so every level passes until setLoggingLevel
        // raises it.
        mLoggingLevel = android.util.Log.VERBOSE;
        logger = new ObjectLogUtils.Builder()
                .setGlobalTag("ObjectLogUtils")
                .setLogSwitch(true).setBorderSwitch(false).create();
    }

    /**
     * The method itself is synchronized, so the inner check and lock run while that lock is
     * already held.
     */
    public static synchronized AdLogUtil Log() {
        if (instance == null) {
            synchronized (AdLogUtil.class){
                if (instance == null) {
                    instance = new AdLogUtil();
                }
            }
        }

        return instance;
    }

    public int getLoggingLevel() {
        return mLoggingLevel;
    }

    public void setLoggingLevel(int loggingLevel) {
        this.mLoggingLevel = loggingLevel;
    }

    /**
     * For example, after setLoggingLevel(WARN), which is 5, DEBUG (3) is dropped and ERROR (6)
     * passes.
     */
    private boolean shouldLog(int logLevel) {
        return logLevel >= mLoggingLevel;
    }

    public void log(int logLevel, String tag, String msg) {
        logWithThrowable(logLevel, tag, msg, null);
    }

    public void logWithThrowable(int logLevel, String subTag, String msg, Throwable throwable) {
        // Both conditions must hold: the level must pass the threshold and debug mode must be on.
        if (!shouldLog(logLevel) || !TAdManager.isDebug()) {
            return;
        }
        // For example, the subTag "AdImageHelper" becomes "TAN__AdImageHelper".
        String tag = TAG + "__" + subTag;
        switch (logLevel) {
            case android.util.Log.VERBOSE:
                if(throwable != null) {
                    logger.v(tag, msg, throwable);
                } else {
                    logger.v(tag, msg);
                }

                break;
            case android.util.Log.DEBUG:
                if(throwable != null) {
                    logger.d(tag, msg, throwable);
                } else {
                    logger.d(tag, msg);
                }

                break;
            case android.util.Log.INFO:
                if(throwable != null) {
                    logger.i(tag, msg, throwable);
                } else {
                    logger.i(tag, msg);
                }

                break;
            case android.util.Log.WARN:
                if(throwable != null) {
                    logger.w(tag, msg, throwable);
                } else {
                    logger.w(tag, msg);
                }

                break;
            case android.util.Log.ERROR:
                if(throwable != null) {
                    logger.e(tag, msg, throwable);
                } else {
                    logger.e(tag, msg);
                }

                break;
            // Levels with no case, such as WTF (8), pass the filter but write nothing.
            default:
        }
    }

    // VERBOSE
    public void v(String tag, String msg) {
        log(VERBOSE, tag, msg);
    }

    // VERBOSE
    public void v(String tag, String msg, Throwable throwable) {
        logWithThrowable(VERBOSE, tag, msg, throwable);
    }

    // DEBUG
    public void d(String tag, String msg) {
        log(DEBUG, tag, msg);
    }

    // DEBUG
    public void d(String tag, int msgId) {
        // Looks up the string resource through the CoreUtil context.
        log(DEBUG, tag, CoreUtil.getContext().getString(msgId));
    }

    // DEBUG
    public void d(String tag, String msg, Throwable throwable) {
        logWithThrowable(DEBUG, tag, msg, throwable);
    }

    // INFO
    public void i(String tag, String msg) {
        log(INFO, tag, msg);
    }

    // INFO
    public void i(String tag, String msg, Throwable throwable) {
        logWithThrowable(INFO, tag, msg, throwable);
    }

    // WARN
    public void w(String tag, String msg) {
        log(WARN, tag, msg);
    }

    // WARN
    public void w(String tag, String msg, Throwable throwable) {
        logWithThrowable(WARN, tag, msg, throwable);
    }

    // ERROR
    public void e(String tag, String msg) {
        // For example, "boom" is logged as "******boom******".
        String errMsg = "******" + msg + "******";
        log(ERROR, tag, errMsg);
    }

    // ERROR
    public void e(String tag, String msg, Throwable throwable) {
        String errMsg = "******" + msg + "******";
        logWithThrowable(ERROR, tag, errMsg, throwable);
    }

    // WTF
    public void wtf(String tag, String msg) {
        log(WTF, tag, msg);
    }

    // WTF
    public void wtf(String tag, String msg, Throwable throwable) {
        logWithThrowable(WTF, tag, msg, throwable);
    }
}
