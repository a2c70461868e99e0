/*
 * App Startup initializer that registers the shared NetworkMonitor with the startup context and
 * returns Unit, because it produces no value of its own.
 */
package com.transsion.liblocation.amap;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import androidx.startup.Initializer;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

public final class AMapStrategyInitializer implements Initializer<Unit> {
    @Override
    public Unit create(Context context) {
        initialize(context);
        return Unit.INSTANCE;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        List list = Collections.emptyList();
        Intrinsics.checkNotNullExpressionValue(list, "emptyList()");
        return list;
    }

    /**
     * Can also be called directly; it rejects a null context before registering.
     */
    public void initialize(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        NetworkMonitor.Companion.getInstance().register(context);
    }
}
