/*
 * Location strategy backed by the Google Play services fused location provider. It reads its
 * context and its on/off switch from GoogleStrategyInitializer's companion, creates the provider
 * client on the first request, and asks for a single high-accuracy fix. Results reach the caller
 * through the given executor: LocationListener turns a success into a GeoPoint, while missing
 * permissions or a failed task report the strategy name with a null location. A CancellationSignal
 * from the caller, if one is given, is forwarded to a Play services cancellation token.
 */
package com.transsion.liblocation.google;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import com.transsion.liblocation.strategy.NamedLocationStrategy;

import java.util.concurrent.Executor;

import api.LocationCallback;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;

import androidx.core.os.CancellationSignal;

/**
 * The public no-arg constructor is what reflective creation via newInstance needs, which is how
 * LibLocationManager builds strategies from manifest entries.
 */
@Keep
public final class GoogleStrategy implements NamedLocationStrategy {
    public static final Companion Companion = new Companion(null);

    /**
     * Passed back as the first argument of every callback.
     */
    public static final String name = "google";
    /**
     * Creates the client on the first getValue, so getContext is not called until the first
     * request. The app context must be set by then or checkNotNull throws.
     */
    private final Lazy clientDelegate;
    /**
     * Built once per instance and reused for every request.
     */
    private final CurrentLocationRequest request;

    public GoogleStrategy() {
        // Factory for the lazy delegate. It captures the outer instance so it can read that
        // instance's context.
        final class ClientFactory extends Lambda<FusedLocationProviderClient> implements Function0<FusedLocationProviderClient> {
            ClientFactory() {
                super(0);
            }

            public final FusedLocationProviderClient invoke() {
                return LocationServices.getFusedLocationProviderClient(GoogleStrategy.this.getContext());
            }
        }

        CurrentLocationRequest locationRequest = new CurrentLocationRequest.Builder().setPriority(Priority.PRIORITY_HIGH_ACCURACY).build();
        Intrinsics.checkNotNullExpressionValue(locationRequest, "Builder().setPriority(Pr\u2026TY_HIGH_ACCURACY).build()");
        request = locationRequest;
        clientDelegate = LazyKt.lazy(new ClientFactory());
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns true only for ConnectionResult.SUCCESS; any other status, such as an update
         * being required, gives false.
         */
        public final boolean isGooglePlayServicesAvailable(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
            Intrinsics.checkNotNullExpressionValue(availability, "getInstance()");
            return availability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        }
    }

    /**
     * Throws NullPointerException if GoogleStrategyInitializer has not stored an app context.
     */
    private final Context getContext() {
        Context context = GoogleStrategyInitializer.Companion.getAppContext();
        Intrinsics.checkNotNull(context);
        return context;
    }

    private final FusedLocationProviderClient getClient() {
        return (FusedLocationProviderClient)this.clientDelegate.getValue();
    }

    @Override
    public boolean condition() {
        IUseGoogle useGoogle = GoogleStrategyInitializer.Companion.getUseGoogle();
        return useGoogle != null ? useGoogle.useGoogleStrategy() : false;
    }

    @Override
    public String name() {
        return name;
    }

    @SuppressLint({"MissingPermission"})
    @Override
    public void getCurrentLocation(CancellationSignal token, Executor executor, LocationCallback callback) {
        Intrinsics.checkNotNullParameter(executor, "executor");
        Intrinsics.checkNotNullParameter(callback, "callback");
        final String name = name();
        Context context = GoogleStrategyInitializer.Companion.getAppContext();
        Intrinsics.checkNotNull(context);
        // Both fine and coarse location must be granted.
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            // Each request gets its own source, so cancelling one request does not touch another.
            CancellationTokenSource tokenSource = new CancellationTokenSource();
            if (token != null) {
                // The caller's signal only forwards cancel to this source. With a null signal, the
                // request ends only by finishing or failing.
                token.setOnCancelListener(() -> getCurrentLocation$lambda$1(tokenSource));
            }
            // The request starts right away. Listeners attached to a Task afterwards still fire if
            // it has already finished.
            Task task = getClient().getCurrentLocation(request, tokenSource.getToken());
            final Function1 listener = new LocationListener(executor, callback, name);
            final GoogleStrategy strategy = this;
            // Task listeners with no executor argument run on the main thread. LocationListener
            // then posts to the caller's executor.
            task.addOnSuccessListener(o -> getCurrentLocation$lambda$2(listener, o))
                    .addOnFailureListener(e -> getCurrentLocation$lambda$4(executor, callback, strategy, e));
            return;
        }
        // Without both permissions the caller still gets exactly one callback, with a null
        // location, posted through its executor.
        executor.execute(() -> getCurrentLocation$lambda$0(callback, name));
    }

    private static final void getCurrentLocation$lambda$0(LocationCallback callback, String name) {
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(name, "$name");
        callback.onResult(name, null);
    }

    /**
     * Forwards the caller's cancel to Play services.
     */
    private static final void getCurrentLocation$lambda$1(CancellationTokenSource tokenSource) {
        Intrinsics.checkNotNullParameter(tokenSource, "$token");
        tokenSource.cancel();
    }

    /**
     * Success path; the location can be null when no fix is available.
     */
    private static final void getCurrentLocation$lambda$2(Function1 listener, Object location) {
        Intrinsics.checkNotNullParameter(listener, "$tmp0");
        listener.invoke(location);
    }

    /**
     * Failure path: the exception is dropped and the caller gets the strategy name with a null
     * location on its executor.
     */
    private static final void getCurrentLocation$lambda$4(Executor executor, LocationCallback callback, GoogleStrategy strategy, Exception it) {
        Intrinsics.checkNotNullParameter(executor, "$executor");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(strategy, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        executor.execute(() -> getCurrentLocation$lambda$4$lambda$3(callback, strategy));
    }

    private static final void getCurrentLocation$lambda$4$lambda$3(LocationCallback callback, GoogleStrategy strategy) {
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(strategy, "this$0");
        callback.onResult(strategy.name(), null);
    }
}
