package com.transsion.liblocation.strategy;

import androidx.annotation.Keep;

import cancel.CancelToken;
import location.LocationCallback;

import java.util.concurrent.Executor;

@Keep
public interface ILibLocationStrategy {
    /**
     * Whether this strategy applies; DefaultConditions.condition is a shared default that always
     * returns true.
     */
    boolean condition();

    void getCurrentLocation(CancelToken cancellationSignal, Executor executor, LocationCallback callback);

    final class DefaultConditions {
        public static boolean condition(final ILibLocationStrategy iLibLocationStrategy) {
            return true;
        }
    }
}
