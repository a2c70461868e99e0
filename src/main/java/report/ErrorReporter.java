package report;

import android.util.Log;

/**
 * Reports an error that a caller caught and handled; the report goes to the log.
 */
public final class ErrorReporter {
    public static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public void report(Throwable e) {
        Log.e("ErrorReporter", "caught error", e);
    }
}
