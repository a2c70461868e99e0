package com.transsion.liblocation;

import os.CancellationSignal;

import java.util.concurrent.Executor;

import api.LocationCallback;

import com.transsion.liblocation.strategy.NamedLocationStrategy;

import internal.Intrinsics;

public class LibLocationBase {
    /**
     * The strategy is chosen once per instance, at construction. LibLocationManager.init must have
     * run before any subclass is created, otherwise createSdkStrategy throws.
     */
    private final NamedLocationStrategy strategy = LibLocationManager.Companion.getInstance().createSdkStrategy();

    public final void requestLocation(CancellationSignal cancelToken, Executor executor, LocationCallback locationCallback) {
        Intrinsics.f(executor, "executor");
        Intrinsics.f(locationCallback, "callback");
        this.strategy.getCurrentLocation(cancelToken, executor, locationCallback);
    }
}
