package com.transsion.liblocation;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import os.CancellationSignal;

import java.util.concurrent.Executor;

import api.LocationCallback;

import internal.Intrinsics;
import internal.ObjectRef;

public final class LibLocationLifecycleClient extends LibLocationBase {
    /**
     * Requests one location. With a non-null owner, the request gets a CancellationSignal tied to
     * that owner's lifecycle. Without one, a null signal is passed and the request cannot be
     * cancelled from here.
     */
    public final void getCurrentLocation(LifecycleOwner lifecycleOwner, Executor executor, LocationCallback locationCallback) {
        CancellationSignal cancelToken = null;
        Intrinsics.f(executor, "executor");
        Intrinsics.f(locationCallback, "callback");
        final ObjectRef ref = new ObjectRef();
        if (lifecycleOwner != null) {
            // Cancels the pending request when the owner's lifecycle ends
            lifecycleOwner.getLifecycle().a(new DefaultLifecycleObserver() {
                @Override
                public void b(LifecycleOwner lifecycleOwner) {
                    Intrinsics.f(lifecycleOwner, "owner");
                    DefaultLifecycleObserver.super.b(lifecycleOwner);
                    // The observer removes itself, so it acts at most once.
                    lifecycleOwner.getLifecycle().c(this);
                    CancellationSignal cancelToken = (CancellationSignal) ref.element;
                    if (cancelToken != null) {
                        cancelToken.a();
                    }
                    ref.element = null;
                }
            });
            // The signal is created after the observer is added. The observer reads it through
            // ref, so it sees whatever ref holds when it fires, and it clears ref afterwards.
            ref.element = new CancellationSignal();
            cancelToken = (CancellationSignal) ref.element;
        }
        requestLocation(cancelToken, executor, locationCallback);
    }
}
