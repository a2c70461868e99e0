/*
 * Declares three time readings (nanosecond, wall-clock milliseconds, elapsed realtime) that
 * implementations supply.
 */
package app.support;

public interface Clock {
    long nanoTime();

    long currentTimeMillis();

    long elapsedRealtime();
}
