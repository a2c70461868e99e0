/*
 * Production Clock: a single shared instance that forwards each reading to System or SystemClock.
 */
package app.support;

import android.os.SystemClock;

public class RealClock implements Clock {
    private RealClock() {
    }

    public static Clock getInstance() {
        return instance;
    }

    /**
     * Built when the class loads; the private constructor keeps this the only instance.
     */
    private static final RealClock instance = new RealClock();

    @Override
    public final long nanoTime() {
        return System.nanoTime();
    }

    @Override
    public final long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public final long elapsedRealtime() {
        // Milliseconds since boot, counting time spent in deep sleep.
        return SystemClock.elapsedRealtime();
    }
}
