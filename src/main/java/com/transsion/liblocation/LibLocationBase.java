/*
 * Base for location clients. Each instance fetches its strategy once, when it is built, from the
 * shared LibLocationManager and passes every request straight to it.
 */
package com.transsion.liblocation;

import androidx.core.os.CancellationSignal;

import java.util.concurrent.Executor;

import api.LocationCallback;

import com.transsion.liblocation.strategy.NamedLocationStrategy;

import kotlin.jvm.internal.Intrinsics;

public class LibLocationBase {
    /**
     * This runs while the object is being built, so LibLocationManager.init must already have run
     * or createSdkStrategy throws.
     */
    private final NamedLocationStrategy strategy = LibLocationManager.Companion.getInstance().createSdkStrategy();

    /**
     * cancelToken may be null; only the executor and the callback are checked.
     */
    public final void requestLocation(CancellationSignal cancelToken, Executor executor, LocationCallback locationCallback) {
        Intrinsics.checkNotNullParameter(executor, "executor");
        Intrinsics.checkNotNullParameter(locationCallback, "callback");
        this.strategy.getCurrentLocation(cancelToken, executor, locationCallback);
    }
}
