/*
 * Process-wide registry that reads strategy class names from the app manifest's meta-data and
 * builds location strategies from them. init must run first: it stores the context and records at
 * most one SDK strategy class and any number of network strategy classes. createSdkStrategy
 * instantiates the SDK class when its condition() holds and otherwise falls back to
 * AndroidLocationStrategy. createNetworkStrategies builds a new list from the network classes
 * whose condition() holds. The single instance is reached through Companion.getInstance().
 */
package com.transsion.liblocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.transsion.liblocation.strategy.AndroidLocationStrategy;
import com.transsion.liblocation.strategy.ILibLocationStrategy;
import com.transsion.liblocation.strategy.NamedLocationStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LibLocationManager {
    public static final Companion Companion = new Companion(null);
    /**
     * Set by init. createSdkStrategy refuses to run while it is null, and the fallback strategy is
     * built from it.
     */
    private Context context;
    /**
     * Holds at most one class; it is only assigned while still null.
     */
    private Class<?> sdkStrategyClass;
    /**
     * Every init call appends to this list and nothing ever clears it.
     */
    private final ArrayList<Class<?>> networkStrategyClasses = new ArrayList<>();

  
    /**
     * Each call creates new instances through the no-arg constructor. A class whose creation
     * throws, or whose condition() returns false, is left out, so the list can be empty even when
     * classes are registered.
     */
    public final List<ILibLocationStrategy> createNetworkStrategies() {
        // init registered no network classes.
        if (this.networkStrategyClasses.isEmpty()) {
            List list = Collections.emptyList();
            Intrinsics.checkNotNullExpressionValue(list, "emptyList()");
            return list;
        }
        ArrayList arrayList = new ArrayList();
        for (Class<?> cls : this.networkStrategyClasses) {
            try {
                Object newInstance = cls.newInstance();
                if ((newInstance instanceof ILibLocationStrategy) && ((ILibLocationStrategy) newInstance).condition()) {
                    arrayList.add(newInstance);
                    Log.v("LibLocation", "createNetworkStrategy =" + newInstance.getClass());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }


    public final NamedLocationStrategy createSdkStrategy() {
        NamedLocationStrategy namedStrategy;
        String str;
        // Guards against use before init, since the fallback below needs the stored context.
        if (this.context == null) {
            throw new RuntimeException("you must call LibLocationManager#init(Context) first");
        }
        NamedLocationStrategy sdkStrategy = null;
        if (this.sdkStrategyClass != null) {
            try {
                Class<?> cls = this.sdkStrategyClass;
                Intrinsics.checkNotNull(cls);
                Object newInstance = cls.newInstance();
                // An instance is used only if its condition() returns true; otherwise sdkStrategy
                // stays null and the fallback is chosen.
                if ((newInstance instanceof NamedLocationStrategy) && ((NamedLocationStrategy) newInstance).condition()) {
                    Log.e("LibLocation", "createSDKStrategy: " + ((NamedLocationStrategy) newInstance).name());
                    sdkStrategy = (NamedLocationStrategy) newInstance;
                }
            } catch (InstantiationException unused) {
                StringBuilder sb = new StringBuilder();
                sb.append("createStrategy: newInstance() but InstantiationException occur, class name is ");
                Class<?> cls2 = this.sdkStrategyClass;
                Intrinsics.checkNotNull(cls2);
                sb.append(cls2.getName());
                Log.e("LibLocation", sb.toString());
            } catch (IllegalAccessException unused2) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("createStrategy: newInstance() but IllegalAccessException occur, class name is ");
                Class<?> cls3 = this.sdkStrategyClass;
                Intrinsics.checkNotNull(cls3);
                sb2.append(cls3.getName());
                Log.e("LibLocation", sb2.toString());
            }
        }
        // Example: a manifest with no sdk entry, or an sdk class whose condition() is false, gives
        // an AndroidLocationStrategy built on the stored context.
        if (sdkStrategy == null) {
            Context context = this.context;
            Intrinsics.checkNotNull(context);
            namedStrategy = new AndroidLocationStrategy(context);
            str = "createSDKStrategy strategy=";
        } else {
            namedStrategy = sdkStrategy;
            str = "createSDKStrategy strategy=";
        }
        Log.v("LibLocation", str + namedStrategy.name());
        return namedStrategy;
    }

    /**
     * Stores the context, then scans the app's manifest meta-data. A NameNotFoundException from
     * the package lookup goes to the caller, while a failure on a single entry is printed and the
     * scan moves on to the next key.
     */
    public final void init(Context context) throws PackageManager.NameNotFoundException {

        ApplicationInfo applicationInfo;

        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        // API 33 added the overload that takes a flags object; older releases take the int flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PackageManager.ApplicationInfoFlags of = PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA);
            Intrinsics.checkNotNullExpressionValue(of, "of(PackageManager.GET_META_DATA.toLong())");
            applicationInfo = packageManager.getApplicationInfo(packageName, of);
        } else {
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        }
        Intrinsics.checkNotNullExpressionValue(applicationInfo, "if (Build.VERSION.SDK_IN\u2026.GET_META_DATA)\n        }");
        // With no meta-data no classes are registered, but the context is still kept, so
        // createSdkStrategy falls back to the Android strategy.
        if (applicationInfo.metaData == null) {
            return;
        }
        // Strategy classes are registered as meta-data keys whose value names the strategy kind
        for (String key : applicationInfo.metaData.keySet()) {
            try {
                // Bundle.getString returns null for values that are not strings, so such entries
                // are skipped.
                String kind = applicationInfo.metaData.getString(key);
                if (kind != null) {
                    if (Intrinsics.areEqual(kind, "com.transsion.liblocation.sdk")) {
                        if (this.sdkStrategyClass == null) {
                            // Class.forName throws for an unknown class name; the catch at the end
                            // of the loop prints this and moves on.
                            Class sdkClass = Class.forName(key);
                            // A class that is not a NamedLocationStrategy is ignored without a
                            // log.
                            if (NamedLocationStrategy.class.isAssignableFrom(sdkClass)) {
                                this.sdkStrategyClass = sdkClass;
                                Log.v("LibLocation", "config in manifest key=" + key);
                            }
                        } else {
                            // This exception is caught by the catch at the end of the same loop,
                            // so a second sdk entry is only printed. The class kept is whichever
                            // sdk key the key set yields first.
                            throw new RuntimeException("only have one value of com.transsion.liblocation.sdk in meta");
                        }
                    } else if (Intrinsics.areEqual(kind, "com.transsion.liblocation.network")) {
                        Class networkClass = Class.forName(key);
                        // A class that is not an ILibLocationStrategy is ignored without a log.
                        if (ILibLocationStrategy.class.isAssignableFrom(networkClass)) {
                            this.networkStrategyClasses.add(networkClass);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The nested holder class creates the manager the first time getInstance touches it, and the
     * JVM's class initialization makes that creation happen only once.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Kotlin's synthetic constructor overload; the marker argument is not used.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final LibLocationManager getInstance() {
            return InstanceHolder.INSTANCE.getManager();
        }

        private static final class InstanceHolder {
            public static final InstanceHolder INSTANCE = new InstanceHolder();
            @SuppressLint({"StaticFieldLeak"})
            private static final LibLocationManager manager = new LibLocationManager();

            public final LibLocationManager getManager() {
                return manager;
            }
        }
    }
}
