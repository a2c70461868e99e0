/*
 * Requests one current location by starting the GPS, network and passive providers plus every
 * strategy in a list supplied by the library manager, all reporting to one shared
 * FirstResultCallback. The providers and that list are built lazily from the stored context on
 * first use and then reused. Each started request gets its own CancellationSignal in a shared
 * list, so a first non-null result, the 60-second timeout or the caller's cancellation can stop
 * all of them at once. The result and the timeout race through one synchronized flag, so the
 * caller sees at most one of them. A missing permission is reported through the executor instead.
 */
package com.transsion.liblocation.strategy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import androidx.core.os.CancellationSignal;
import api.LocationCallback;
import geo.GeoPoint;

import com.transsion.liblocation.LibLocationManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * 框架定位
 *
 */
public final class AndroidLocationStrategy implements NamedLocationStrategy {
    /**
     * Extra strategies from the library manager; the list is built on first access and then reused
     * for every later request on this instance.
     */
    private final Lazy<List<? extends ILibLocationStrategy>> strategies;
    private final Lazy<ProviderLocationStrategy.GpsStrategy> gpsStrategy;
    private final Lazy<ProviderLocationStrategy.NetworkStrategy> networkStrategy;
    private final Lazy<ProviderLocationStrategy.PassiveStrategy> passiveStrategy;
    private final Context context;
    /**
     * Bound to the main looper, so the timeout runnable runs on the main thread rather than on the
     * caller's executor.
     */
    private final Handler handler;

    public AndroidLocationStrategy(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.gpsStrategy = LazyKt.lazy(new GpsSupplier());
        this.networkStrategy = LazyKt.lazy(new NetworkSupplier());
        this.passiveStrategy = LazyKt.lazy(new PassiveSupplier());
        this.strategies = LazyKt.lazy(StrategyListSupplier.INSTANCE);
        this.handler = new Handler(Looper.getMainLooper());
    }

    private final ProviderLocationStrategy.GpsStrategy getGpsStrategy() {
        return this.gpsStrategy.getValue();
    }

    private final ProviderLocationStrategy.NetworkStrategy getNetworkStrategy() {
        return this.networkStrategy.getValue();
    }

    private final List<ILibLocationStrategy> getStrategies() {
        return (List) this.strategies.getValue();
    }

    private final ProviderLocationStrategy.PassiveStrategy getPassiveStrategy() {
        return this.passiveStrategy.getValue();
    }

    /**
     * Delegates to the shared default, which returns true, so this strategy is always eligible
     * unless that default changes.
     */
    @Override // com.transsion.liblocation.strategy.ILibLocationStrategy
    public boolean condition() {
        return NamedStrategyDefaults.condition(this);
    }

    @Override // com.transsion.liblocation.strategy.NamedLocationStrategy
    public String name() {
        return "android";
    }

    @Override // com.transsion.liblocation.strategy.ILibLocationStrategy
    @SuppressLint("MissingPermission")
    public void getCurrentLocation(final CancellationSignal cancellationSignal, final Executor executor, final LocationCallback callback) {
        Intrinsics.checkNotNullParameter(executor, "executor");
        Intrinsics.checkNotNullParameter(callback, "callback");

        // Either fine or coarse location is enough.
        if (ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this.context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            // One signal per started request. The first-result callback, the timeout and the
            // caller's cancel listener each cancel every entry in this list.
            final ArrayList<CancellationSignal> cancelList = new ArrayList<>();

            // A one-element array lets the timeout lambda reach the callback that is created after
            // it. The timeout is posted only after this slot is filled, so it never reads an empty
            // slot.
            final FirstResultCallback[] firstResult = new FirstResultCallback[1];
            final Runnable timeoutRunnable = () -> {
                if (firstResult[0].tryComplete()) {
                    notifyTimeout(cancelList, callback);
                }
            };
            // The listener is installed before any request starts. If the signal is already
            // cancelled, the listener runs at once on the still-empty list and the method returns
            // without ever calling back.
            if (cancellationSignal != null) {
                cancellationSignal.setOnCancelListener(() -> cancelAndRemoveTimeout(cancelList, this, timeoutRunnable));
                if (cancellationSignal.isCanceled()) {
                    return;
                }
            }

            final FirstResultCallback firstResultCallback = new FirstResultCallback(cancelList, this, timeoutRunnable, callback);
            firstResult[0] = firstResultCallback;
            // A disabled provider is skipped entirely. If no provider is enabled and the strategy
            // list is empty, only the timeout can answer.
            if (getGpsStrategy().isProviderEnabled()) {
                CancellationSignal gpsCancel = new CancellationSignal();
                cancelList.add(gpsCancel);
                getGpsStrategy().getCurrentLocation(gpsCancel, executor, firstResultCallback);
            }
            if (getNetworkStrategy().isProviderEnabled()) {
                CancellationSignal networkCancel = new CancellationSignal();
                cancelList.add(networkCancel);
                getNetworkStrategy().getCurrentLocation(networkCancel, executor, firstResultCallback);
            }
            if (getPassiveStrategy().isProviderEnabled()) {
                CancellationSignal passiveCancel = new CancellationSignal();
                cancelList.add(passiveCancel);
                getPassiveStrategy().getCurrentLocation(passiveCancel, executor, firstResultCallback);
            }
            // Every strategy in the lazily built list is started, with no enabled check, and each
            // gets its own signal.
            for (ILibLocationStrategy strategy : getStrategies()) {
                CancellationSignal strategyCancel = new CancellationSignal();
                cancelList.add(strategyCancel);
                strategy.getCurrentLocation(strategyCancel, executor, firstResultCallback);
            }
            // Posted after every request has started; 60000 ms is 60 seconds. If no non-null
            // result arrives by then, the timeout wins tryComplete, cancels everything and reports
            // timeout with a null location.
            this.handler.postDelayed(timeoutRunnable, 60000L);
            return;
        }
        // Without either permission, no request starts and the caller gets a null location
        // labelled permission, delivered on the executor.
        executor.execute(() -> notifyPermissionDenied(callback));
    }

    /**
     * Lazy factory for the GPS provider strategy; it reads the outer instance's context through
     * the static accessor.
     */
    final class GpsSupplier extends Lambda<ProviderLocationStrategy.GpsStrategy> implements Function0<ProviderLocationStrategy.GpsStrategy> {
        GpsSupplier() {
            super(0);
        }

        @Override // kotlin.jvm.functions.Function0
        public final ProviderLocationStrategy.GpsStrategy invoke() {
            return new ProviderLocationStrategy.GpsStrategy(AndroidLocationStrategy.getContext(AndroidLocationStrategy.this));
        }
    }

    /**
     * Lazy factory for the network provider strategy, built the same way as the GPS one.
     */
    final class NetworkSupplier extends Lambda<ProviderLocationStrategy.NetworkStrategy> implements Function0<ProviderLocationStrategy.NetworkStrategy> {
        NetworkSupplier() {
            super(0);
        }

        @Override // kotlin.jvm.functions.Function0
        public final ProviderLocationStrategy.NetworkStrategy invoke() {
            return new ProviderLocationStrategy.NetworkStrategy(AndroidLocationStrategy.getContext(AndroidLocationStrategy.this));
        }
    }

    /**
     * Lazy factory for the passive provider strategy, built the same way as the GPS one.
     */
    final class PassiveSupplier extends Lambda<ProviderLocationStrategy.PassiveStrategy> implements Function0<ProviderLocationStrategy.PassiveStrategy> {
        PassiveSupplier() {
            super(0);
        }

        @Override // kotlin.jvm.functions.Function0
        public final ProviderLocationStrategy.PassiveStrategy invoke() {
            return new ProviderLocationStrategy.PassiveStrategy(AndroidLocationStrategy.getContext(AndroidLocationStrategy.this));
        }
    }

    /**
     * Holds no state, so one shared instance serves every AndroidLocationStrategy. The list comes
     * from the library manager singleton when first accessed.
     */
    static final class StrategyListSupplier extends Lambda<List<? extends ILibLocationStrategy>> implements Function0<List<? extends ILibLocationStrategy>> {
        public static final StrategyListSupplier INSTANCE = new StrategyListSupplier();

        StrategyListSupplier() {
            super(0);
        }

        @Override // kotlin.jvm.functions.Function0
        public final List<ILibLocationStrategy> invoke() {
            return LibLocationManager.Companion.getInstance().createNetworkStrategies();
        }
    }

    /** Delivers only the first non-null result, then cancels the other requests and the timeout. */
    public static final class FirstResultCallback implements LocationCallback {
        /**
         * Set by the first non-null result or the timeout; every later result is ignored.
         */
        private boolean completed;

        /**
         * Synchronized on this callback, so a provider result and the timeout cannot both pass.
         * The first caller flips the flag and gets true; every later caller gets false.
         */
        private synchronized boolean tryComplete() {
            if (this.completed) {
                return false;
            }
            this.completed = true;
            return true;
        }
        final ArrayList<CancellationSignal> cancelList;
        final Runnable timeoutRunnable;
        final LocationCallback callback;
        final AndroidLocationStrategy owner;

        FirstResultCallback(ArrayList<CancellationSignal> cancelList, AndroidLocationStrategy owner, Runnable timeoutRunnable, LocationCallback callback) {
            this.cancelList = cancelList;
            this.owner = owner;
            this.timeoutRunnable = timeoutRunnable;
            this.callback = callback;
        }

        @Override // location.LocationCallback
        public void onResult(String from, GeoPoint result) {
            Intrinsics.checkNotNullParameter(from, "from");
            // A null result is dropped without touching the flag, so a provider that finds nothing
            // leaves the other requests and the timeout running.
            if (result != null && tryComplete()) {
                Iterator<CancellationSignal> it = this.cancelList.iterator();
                while (it.hasNext()) {
                    it.next().cancel();
                }
                // Unposting the timeout means it does not run after a delivered result. Even if it
                // did run, tryComplete would return false.
                AndroidLocationStrategy.getHandler(this.owner).removeCallbacks(this.timeoutRunnable);
                this.callback.onResult(from, result);
            }
        }
    }

    /**
     * Static accessors let the nested classes reach the outer instance's private fields.
     */
    public static final Context getContext(AndroidLocationStrategy androidLocationStrategy) {
        return androidLocationStrategy.context;
    }

    public static final Handler getHandler(AndroidLocationStrategy androidLocationStrategy) {
        return androidLocationStrategy.handler;
    }

    /**
     * The label permission with a null location tells the caller that neither location permission
     * was granted.
     */
    private static final void notifyPermissionDenied(LocationCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "$callback");
        callback.onResult("permission", null);
    }

    /**
     * Cancels every started request before reporting timeout with a null location, so the
     * providers stop once the caller has been told.
     */
    private static final void notifyTimeout(ArrayList<CancellationSignal> cancelList, LocationCallback callback) {
        Intrinsics.checkNotNullParameter(cancelList, "$cancelList");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Iterator<CancellationSignal> it = cancelList.iterator();
        while (it.hasNext()) {
            it.next().cancel();
        }
        callback.onResult("timeout", null);
    }

    /**
     * Run by the caller's cancellation signal. It stops every started request and unposts the
     * timeout but does not call the callback, so a cancelled request ends without any result.
     */
    private static final void cancelAndRemoveTimeout(ArrayList<CancellationSignal> cancelList, AndroidLocationStrategy androidLocationStrategy, Runnable timeoutRunnable) {
        Intrinsics.checkNotNullParameter(cancelList, "$cancelList");
        Intrinsics.checkNotNullParameter(androidLocationStrategy, "this$0");
        Intrinsics.checkNotNullParameter(timeoutRunnable, "$timeoutRunnable");
        Iterator<CancellationSignal> it = cancelList.iterator();
        while (it.hasNext()) {
            it.next().cancel();
        }
        androidLocationStrategy.handler.removeCallbacks(timeoutRunnable);
    }
}
