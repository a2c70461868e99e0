/*
 * Location client that ties a request to a LifecycleOwner. If an owner is given, it adds an
 * observer and creates a CancellationSignal, and the owner's destroy event cancels that signal so
 * the strategy can drop the pending request. With a null owner the request runs with a null token
 * and cannot be cancelled this way.
 */
package com.transsion.liblocation;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import androidx.core.os.CancellationSignal;

import java.util.concurrent.Executor;

import api.LocationCallback;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class LibLocationLifecycleClient extends LibLocationBase {
    public final void getCurrentLocation(LifecycleOwner lifecycleOwner, Executor executor, LocationCallback locationCallback) {
        CancellationSignal cancelToken = null;
        Intrinsics.checkNotNullParameter(executor, "executor");
        Intrinsics.checkNotNullParameter(locationCallback, "callback");
        // Mutable holder shared with the observer, so that onDestroy sees the signal, which is
        // only created after the observer is added.
        final ObjectRef ref = new ObjectRef();
        if (lifecycleOwner != null) {
            // Cancels the pending request when the owner's lifecycle ends
            lifecycleOwner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(LifecycleOwner lifecycleOwner) {
                    Intrinsics.checkNotNullParameter(lifecycleOwner, "owner");
                    DefaultLifecycleObserver.super.onDestroy(lifecycleOwner);
                    // The observer removes itself first, so its work runs at most once per
                    // request.
                    lifecycleOwner.getLifecycle().removeObserver(this);
                    CancellationSignal cancelToken = (CancellationSignal) ref.element;
                    if (cancelToken != null) {
                        cancelToken.cancel();
                    }
                    // Clearing the holder drops the signal after cancelling, so a later call finds
                    // nothing to cancel.
                    ref.element = null;
                }
            });
            // The same signal object goes to the strategy and stays in the holder, which links
            // destroy to cancellation.
            ref.element = new CancellationSignal();
            cancelToken = (CancellationSignal) ref.element;
        }
        requestLocation(cancelToken, executor, locationCallback);
    }
}
