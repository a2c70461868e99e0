/*
 * Static helpers that change an Activity's window: status and navigation bar colours, the bar
 * icon-tint flags and edge-to-edge layout. They also check for a navigation bar or a
 * gesture-navigation setting. Flags on the decor view are set with OR and cleared with AND-NOT, so
 * bits written by other calls survive. Where a member may not exist, it is reached by reflection,
 * and a failure is logged or printed instead of thrown. hideNotification silences one of this
 * app's notification channels through hidden notification-service calls.
 */
package com.velsatec.weathers.util.others;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velsatec.weathers.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class XuiUtils {

    /**
     * When dark is true the light-navigation-bar flag is set, so the bar draws dark icons; when
     * false that flag is cleared. The constant is looked up by reflection, so where it doesn't
     * exist the lookup throws and is only logged.
     */
    public static void setNavigationbarDarkMode(Activity act, boolean dark) {
        try {
            Field field = View.class.getField("SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR");
            // The field is static, so the object passed to getInt is ignored; a value of zero or
            // less leaves the window untouched.
            int flag = field.getInt(View.class);
            if (flag > 0) {
                Window window = act.getWindow();
                View decorView = window.getDecorView();
                if (dark) {
                    decorView.setSystemUiVisibility(flag | decorView.getSystemUiVisibility());
                } else {
                    // AND with the complement drops only this bit, e.g. visibility 0x2010 with
                    // flag 0x10 becomes 0x2000.
                    decorView.setSystemUiVisibility(~flag & decorView.getSystemUiVisibility());
                }
            }
        } catch (Exception e) {
            Log.e("XuiUtils", "not surport NavigationbarDarkMode");
        }
    }
    /**
     * On Lollipop and later this makes the status bar transparent. From Marshmallow it also sets
     * the light-status-bar flag when dark is true, so icons are drawn dark, or clears it
     * otherwise. Between those two levels only the colour changes.
     */
    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (dark) {
                    // 状态栏图标深色
                    window.getDecorView().setSystemUiVisibility(window.getDecorView()
                            .getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    // 状态栏图标浅色
                    window.getDecorView().setSystemUiVisibility(window.getDecorView()
                            .getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
    }

    /**
     * Same as the two-argument form, but the status bar is filled with the given ARGB colour
     * instead of transparent.
     */
    public static void setStatusBarDarkMode(Activity activity, boolean dark, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setStatusBarColor(color);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (dark) {
                    // 状态栏图标深色
                    window.getDecorView().setSystemUiVisibility(window.getDecorView()
                            .getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    // 状态栏图标浅色
                    window.getDecorView().setSystemUiVisibility(window.getDecorView()
                            .getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
    }

    public static void setTranslucentMode(Activity activity, boolean isDarkMode,int color) {
        // 去掉标题栏
        activity.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 以下代码只在5.0及以上版本有效
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // 清除半透明状态栏和导航栏标志
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // These layout flags let content extend behind both system bars, and STABLE keeps the
            // insets steady as the bars show or hide; the existing bits are ORed back in.
            window.getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | window.getDecorView().getSystemUiVisibility());

            // A colour set with setNavigationBarColor only takes effect while this flag is on.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // In dark mode the navigation bar stays transparent over the content; otherwise it
            // takes the add_city_navigation_bar colour.
            if(isDarkMode) {
                window
                        .setNavigationBarColor(Color.TRANSPARENT);
            } else{
                window
                        .setNavigationBarColor(activity.getResources()
                                .getColor(R.color.add_city_navigation_bar));
            }
        }

    }

    /**
     * Returns true only when this Settings.System value is exactly 1; a missing key defaults to 0
     * and gives false.
     */
    public static boolean hasNavigationbarGesture(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                "os_action_navigationbar_gesture", 0) == 1;
    }


    /**
     * Compares the full physical height from getRealMetrics with the height available to the app,
     * and treats any gap as a navigation bar. E.g. real 2340 px and usable 2214 px gives true. If
     * the reflective call fails, realHeight stays 0, so the result is true unless the usable
     * height is also 0.
     */
    public static boolean checkHasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        int realHeight = 0;
        try {
            Class<?> clazz = Class.forName("android.view.Display");
            Method method = clazz.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, realDisplayMetrics);
            realHeight = realDisplayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        if (realHeight != point.y) {
            return true;
        } else {
            return false;
        }
    }

    // target above Android O, hide notification
    public static void hideNotification(NotificationManager manager, Context context, String id) {
        try {
            String pkgName = context.getPackageName();
            NotificationChannel channel = manager.getNotificationChannel(id);

            if (channel == null) {
                Log.e("XuiUtils", "channel is null" + pkgName + "--" + id);
                return;
            }
            channel.setImportance(NotificationManager.IMPORTANCE_NONE);
            Class<NotificationChannel> channelClass = NotificationChannel.class;
            Method lockFieldsMethod = channelClass.getMethod("lockFields", Integer.TYPE);
            Field lockedImportanceField = channelClass.getField("USER_LOCKED_IMPORTANCE");
            // The constant is static, so reading it through the channel instance gives the same
            // value; the cast unboxes the returned Integer.
            int lockedImportance = (int) lockedImportanceField.get(channel);
            lockFieldsMethod.invoke(channel, lockedImportance);

            // getService is not public, hence setAccessible; it returns the service's binder
            // interface, which the later invoke calls.
            Method getServiceMethod = NotificationManager.class.getDeclaredMethod("getService");
            getServiceMethod.setAccessible(true);
            Object iNotificationManager = getServiceMethod.invoke(manager);
            Class<?> managerClass = Class.forName("android.app.INotificationManager");
            Method method = managerClass.getDeclaredMethod("updateNotificationChannelForPackage",
                    String.class, int.class, NotificationChannel.class);
            PackageManager packageManager = context.getPackageManager();

            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
            int uid = applicationInfo.uid;
            method.invoke(iNotificationManager, pkgName, uid, channel);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("XuiUtils", "hideNotification fail");
        }
    }
}
