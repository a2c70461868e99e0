package com.velsatec.weathers;

import android.app.WallpaperManager;
import android.os.Handler;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix for Robolectric 4.18.1 on SDK 35: its own WallpaperManager shadow names android.app.wallpaper classes that
 * android-all 15 lacks, so any WallpaperManager call fails to load. This shadow takes its place; the test host has no
 * wallpaper whose colours could change.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
    @Implementation
    protected void addOnColorsChangedListener(WallpaperManager.OnColorsChangedListener listener, Handler handler) {
    }
}
