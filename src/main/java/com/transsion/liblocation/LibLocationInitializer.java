/*
 * App Startup initializer that runs init on the shared LibLocationManager with the startup context
 * and returns that manager as the component's value.
 */
package com.transsion.liblocation;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.List;

import androidx.startup.Initializer;

import kotlin.jvm.internal.Intrinsics;

public final class LibLocationInitializer implements Initializer<LibLocationManager> {

    @Override
    public LibLocationManager create(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        LibLocationManager manager = LibLocationManager.Companion.getInstance();
        try {
            manager.init(context);
        } catch (PackageManager.NameNotFoundException e) {
            // create cannot declare the checked exception, so a failed package lookup is wrapped
            // and rethrown, which aborts startup.
            throw new RuntimeException(e);
        }
        return manager;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // No other initializer has to run before this one.
        List list = Collections.emptyList();
        Intrinsics.checkNotNullExpressionValue(list, "emptyList()");
        return list;
    }
}
