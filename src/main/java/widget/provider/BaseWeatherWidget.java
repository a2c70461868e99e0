/*
 * Shared base for home-screen weather widget providers: on each broadcast it redraws every placed
 * widget of the concrete provider class from a RemoteViews built on the subclass's layout.
 * Subclasses supply the layout id, build a WidgetInfo from the widget's maximum size, and fill the
 * views from WidgetDataModel. The base applies padding, a tap that opens MainActivity and the
 * title text sizes, then pushes the result to the host. onEnabled and onDisabled pair up a
 * screen-on receiver kept in a static map keyed by provider class.
 */
package widget.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.Map;

import com.velsatec.weathers.models.WidgetDataModel;
import com.velsatec.weathers.ui.main.MainActivity;
import com.transsion.weathers.R;

import app.util.OsUtils;
import app.util.SingleToast;
import app.util.WidgetUtil;

import app.widget.WidgetInfo;
import kotlin.jvm.internal.Intrinsics;
import receivers.ScreenReceiver;

public abstract class BaseWeatherWidget extends AppWidgetProvider {
    /**
     * Uses the runtime subclass's simple name, so log lines name the concrete widget.
     */
    private final String tag = getClass().getSimpleName();
    /**
     * Set at the start of each onReceive and read by the other callbacks, so it only holds a
     * layout on an instance whose onReceive has run.
     */
    private int layoutId;
    private ScreenReceiver receiver;
    // Each broadcast gets a new provider instance, so the registered receiver is kept per provider class.
    private static final Map<Class<?>, ScreenReceiver> RECEIVERS = new HashMap<>();

    public abstract int getLayoutId();

    public abstract WidgetInfo createWidgetInfo(Context context, int appWidth, int appHeight);

    public abstract void updateViews(Context context, RemoteViews widgetView, WidgetDataModel dataModel, WidgetInfo widgetInfo);

    /**
     * Request code 0 and an identical intent make every widget share one PendingIntent.
     * FLAG_IMMUTABLE is set because recent platform versions require an explicit mutability flag.
     */
    private void addClickIntent(Context context, RemoteViews widgetView) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        widgetView.setOnClickPendingIntent(R.id.parent_layout, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This must run before super.onReceive, which dispatches to onUpdate and
        // onAppWidgetOptionsChanged on this same instance, and both build their RemoteViews from
        // layoutId.
        layoutId = getLayoutId();
        Log.d(tag, "onReceive: action = " + intent.getAction());
        super.onReceive(context, intent);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        ComponentName thisWidget = new ComponentName(context.getApplicationContext(), getClass());
        // Whatever the action, every broadcast then redraws all placed widgets of this provider
        // class. When none are placed, there is nothing to update.
        final int[] widgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        if (widgetIds.length == 0) {
            return;
        }
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), layoutId);
        addClickIntent(context, widgetView);
        // The refresh-failure action shows a toast and still falls through to the redraw below.
        if (Intrinsics.areEqual("com.velsatec.weathers.WIDGET_REFRESH_FAIL", intent.getAction())) {
            SingleToast.Companion.show(context, R.string.failedget);
        }
        for (int appWidgetId : widgetIds) {
            updateWidgetView(context.getApplicationContext(), widgetView, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Order matters. Padding and the subclass's views are applied first. Both title views then get
     * the system title size, which overrides any size the subclass set. Only after that is the
     * whole view pushed to the host.
     */
    private void updateWidgetView(Context context, RemoteViews widgetView, AppWidgetManager appWidgetManager, int appWidgetId) {
        Bundle bundle = appWidgetManager.getAppWidgetOptions(appWidgetId);
        // Maximum width and height in dp come from the host's options; missing keys read as 0.
        // Both are passed to createWidgetInfo.
        int width = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int height = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        Log.d(tag, "updateWidgetView: appWidth = " + width + "    appHeight = " + height);
        WidgetInfo widgetInfo = createWidgetInfo(context, width, height);
        WidgetDataModel dataModel = WidgetUtil.INSTANCE.buildWidgetData();
        applyPadding(widgetView, widgetInfo);
        updateViews(context, widgetView, dataModel, widgetInfo);
        float titleSize = OsUtils.INSTANCE.getWidgetTitleSize();
        widgetView.setTextViewTextSize(R.id.widget_title, TypedValue.COMPLEX_UNIT_SP, titleSize);
        widgetView.setTextViewTextSize(R.id.widget_title_dark, TypedValue.COMPLEX_UNIT_SP, titleSize);

        appWidgetManager.updateAppWidget(appWidgetId, widgetView);
    }

    /**
     * Each side is the WidgetInfo inset minus the matching padding amount; for example, left 24
     * with paddingHorizontal 8 gives 16. Horizontal padding reduces left and right, and vertical
     * padding reduces top and bottom.
     */
    private void applyPadding(RemoteViews widgetView, WidgetInfo widgetInfo) {
        int left = widgetInfo.getLeft();
        int top = widgetInfo.getTop();
        int right = widgetInfo.getRight();
        int bottom = widgetInfo.getBottom();
        int paddingVertical = widgetInfo.getPaddingVertical();
        int paddingHorizontal = widgetInfo.getPaddingHorizontal();
        widgetView.setViewPadding(R.id.parent_layout, left - paddingHorizontal, top - paddingVertical, right - paddingHorizontal, bottom - paddingVertical);
    }


    @Override
    public void onEnabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onEnabled(context);
        Log.d(tag, "onEnabled: -----");
        // The receiver is registered on the application context so it outlives this provider
        // object. It is also stored in RECEIVERS by class, so the instance that later handles
        // onDisabled can find and unregister it.
        if (this.receiver == null) {
            ScreenReceiver receiver = new ScreenReceiver();
            receiver.init();
            this.receiver = receiver;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            context.getApplicationContext().registerReceiver(this.receiver, intentFilter);
            RECEIVERS.put(getClass(), this.receiver);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(newOptions, "newOptions");
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Rebuilds the views for just the resized widget, relying on the layoutId set by
        // onReceive.
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), layoutId);
        addClickIntent(context, widgetView);
        updateWidgetView(context.getApplicationContext(), widgetView, manager, appWidgetId);
    }

    @Override
    public void onDisabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onDisabled(context);
        // Because the entry is removed first, a second onDisabled finds nothing and skips
        // unregisterReceiver.
        ScreenReceiver registered = RECEIVERS.remove(getClass());
        if (registered != null) {
            context.getApplicationContext().unregisterReceiver(registered);
            receiver = null;
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        Log.d(tag, "onUpdate: -----");
        // Reset the stored options of every widget before redrawing
        int count = appWidgetIds.length;
        for (int i = 0; i < count; i++) {
            AppWidgetManager wm = AppWidgetManager.getInstance(context.getApplicationContext());
            Bundle appWidgetOptions = wm.getAppWidgetOptions(appWidgetIds[i]);
            appWidgetOptions.clear();
        }

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Same drawing as onReceive's loop but limited to the ids in this update. onReceive
        // redraws all ids again right after this returns.
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), layoutId);
        addClickIntent(context, widgetView);
        for (int appWidgetId : appWidgetIds) {
            updateWidgetView(context.getApplicationContext(), widgetView, manager, appWidgetId);
        }
    }

    public final String getTag() {
        return tag;
    }
}
