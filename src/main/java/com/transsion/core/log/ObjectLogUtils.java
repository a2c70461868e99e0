package com.transsion.core.log;

import android.util.Log;

import com.transsion.core.CoreUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A logger with one tag. Without a log switch set, verbose, debug, info and json messages are
 * written only while CoreUtil's log is open (debug or forced), warnings and errors always; a switch
 * set on writes every level, one set off none. The head names the calling method and line, the
 * border frames the message.
 */
public class ObjectLogUtils {
    private static final String BORDER = "════════════════════════════════════════";
    private final String tag;
    private final boolean logHead;
    private final boolean border;
    private final Boolean logSwitch;

    private ObjectLogUtils(Builder builder) {
        tag = builder.globalTag;
        logHead = builder.logHeadSwitch;
        border = builder.borderSwitch;
        logSwitch = builder.logSwitch;
    }

    private boolean open() {
        return logSwitch != null ? logSwitch : CoreUtil.isLogOpen();
    }

    public void v(Object... contents) {
        if (open()) {
            Log.v(tag, format(join(contents)));
        }
    }

    public void d(Object... contents) {
        if (open()) {
            Log.d(tag, format(join(contents)));
        }
    }

    public void i(Object... contents) {
        if (open()) {
            Log.i(tag, format(join(contents)));
        }
    }

    public void w(Object... contents) {
        if (!Boolean.FALSE.equals(logSwitch)) {
            Log.w(tag, format(join(contents)));
        }
    }

    public void e(Object... contents) {
        if (!Boolean.FALSE.equals(logSwitch)) {
            Log.e(tag, format(join(contents)));
        }
    }

    /**
     * The contents separated by spaces; a Throwable as its stack trace.
     */
    private static String join(Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object content : contents) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(content instanceof Throwable ? Log.getStackTraceString((Throwable) content) : String.valueOf(content));
        }
        return sb.toString();
    }

    /**
     * Writes a JSON object or array indented; any other text as it is.
     */
    public void json(String json) {
        if (!open()) {
            return;
        }
        String text = json == null ? "null" : json.trim();
        try {
            if (text.startsWith("{")) {
                text = new JSONObject(text).toString(2);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(2);
            }
        } catch (Exception ignored) {
            // not JSON: written as it is
        }
        Log.i(tag, format(text));
    }

    private String format(String msg) {
        StringBuilder sb = new StringBuilder();
        if (border) {
            sb.append(BORDER).append('\n');
        }
        if (logHead) {
            StackTraceElement caller = caller();
            if (caller != null) {
                sb.append(caller.getClassName()).append('.').append(caller.getMethodName())
                        .append('(').append(caller.getFileName()).append(':').append(caller.getLineNumber()).append(") ");
            }
        }
        sb.append(msg);
        if (border) {
            sb.append('\n').append(BORDER);
        }
        return sb.toString();
    }

    /**
     * The first stack frame outside this class.
     */
    private static StackTraceElement caller() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if (!element.getClassName().equals(ObjectLogUtils.class.getName())) {
                return element;
            }
        }
        return null;
    }

    public static class Builder {
        private String globalTag = "";
        private boolean logHeadSwitch = true;
        private boolean borderSwitch = true;
        private Boolean logSwitch;

        public Builder setLogSwitch(boolean on) {
            logSwitch = on;
            return this;
        }

        public Builder setGlobalTag(String tag) {
            globalTag = tag;
            return this;
        }

        public Builder setLogHeadSwitch(boolean on) {
            logHeadSwitch = on;
            return this;
        }

        public Builder setBorderSwitch(boolean on) {
            borderSwitch = on;
            return this;
        }

        public ObjectLogUtils create() {
            return new ObjectLogUtils(this);
        }
    }
}
