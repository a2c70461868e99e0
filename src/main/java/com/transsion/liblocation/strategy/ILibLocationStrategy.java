/*
 * Contract for a location source: getCurrentLocation starts one lookup that reports through the
 * callback and can be stopped with the signal, and condition tells whether the source applies,
 * true by default.
 */
package com.transsion.liblocation.strategy;

import androidx.annotation.Keep;

import androidx.core.os.CancellationSignal;
import api.LocationCallback;

import java.util.concurrent.Executor;

@Keep
public interface ILibLocationStrategy {
    default boolean condition() {
        return DefaultConditions.condition(this);
    }

    void getCurrentLocation(CancellationSignal cancellationSignal, Executor executor, LocationCallback callback);

    final class DefaultConditions {
        public static boolean condition(final ILibLocationStrategy iLibLocationStrategy) {
            return true;
        }
    }
}
