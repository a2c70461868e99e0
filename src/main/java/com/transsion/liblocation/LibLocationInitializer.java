package com.transsion.liblocation;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.List;

import startup.Initializer;

import internal.Intrinsics;

public final class LibLocationInitializer implements Initializer<LibLocationManager> {

    /**
     * Initializes the process-wide manager singleton, which reads strategy classes from manifest
     * meta-data. A missing package surfaces as NameNotFoundException.
     */
    @Override
    public LibLocationManager create(Context context) throws PackageManager.NameNotFoundException {
        Intrinsics.f(context, "context");
        LibLocationManager manager = LibLocationManager.Companion.getInstance();
        manager.init(context);
        return manager;
    }

    /**
     * Declares no dependencies on other initializers.
     */
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        List list = Collections.emptyList();
        Intrinsics.e(list, "emptyList()");
        return list;
    }
}
