/*
 * Function1 adapter that takes the fused provider's Location and gives the caller a GeoPoint built
 * from it, always posting to the caller's executor. A null location is passed on as a null
 * GeoPoint, so the callback alone cannot tell "no fix" apart from GoogleStrategy's permission or
 * failure results.
 */
package com.transsion.liblocation.google;

import android.location.Location;

import java.util.concurrent.Executor;

import api.LocationCallback;
import geo.GeoPoint;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class LocationListener extends Lambda implements Function1 {
    final Executor executor;
    final LocationCallback callback;
    final String name;

    LocationListener(Executor executor, LocationCallback callback, String name) {
        super(1);
        this.executor = executor;
        this.callback = callback;
        this.name = name;
    }

    public final void onLocation(Location location) {
        executor.execute(() -> onLocation$lambda$0(location, callback, name));
    }

    private static final void onLocation$lambda$0(Location location, LocationCallback callback, String name) {
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(name, "$name");
        GeoPoint geoPoint = null;
        if (location != null) {
            // Kotlin default-arguments constructor: the third argument is left to its default
            geoPoint = new GeoPoint(location.getLongitude(), location.getLatitude(), null, 4, null);
        }
        callback.onResult(name, geoPoint);
    }

    @Override
    public Object invoke(Object p1) {
        // The cast expects the task to yield a Location or null. invoke returns Unit because the
        // result is delivered through the callback.
        onLocation((Location)p1);
        return Unit.INSTANCE;
    }
}
