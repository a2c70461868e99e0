/*
 * Fills the 2x2 weather widget's RemoteViews from a WidgetDataModel. updateViews picks the weather
 * or no-data path by status, then colours the title. With the Free Fire theme both paths hand the
 * work to the WeatherWidgetLayoutFf22 renderer, whose layout getLayoutId also returns. Otherwise
 * the temperature is drawn into a bitmap, and a background bitmap is built from a drawable chosen
 * by the weather background code plus a corner radius.
 */
package com.velsatec.weathers.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.velsatec.weathers.models.WidgetDataModel;
import com.transsion.weathers.R;

import org.jetbrains.annotations.NotNull;

import app.util.ImageUtils;
import app.util.OsUtils;
import app.util.TextBitmapUtils;
import app.util.ThemeManager;
import app.util.WidgetUtil;

import app.widget.icons.WeatherIcons;

import app.color.ColorHex;

import app.widget.WidgetInfo;

import widget.provider.BaseWeatherWidget;
import widget.provider.WeatherWidgetLayoutFf22;

public final class WeatherWidget2_2Provider extends BaseWeatherWidget {


    /**
     * Used only when the Free Fire theme is active; held for the provider's lifetime.
     */
    private final WeatherWidgetLayoutFf22 renderer = new WeatherWidgetLayoutFf22();

    @Override
    public void updateViews(@NotNull Context context, @NotNull RemoteViews widgetView, @NotNull WidgetDataModel widgetDataModel, @NotNull WidgetInfo widgetInfo) {
        // status 3 means weather data is available
        if (widgetDataModel.getStatus() == WidgetDataModel.STATUS_NORMAL) {
            showWeatherData(context, widgetView, widgetInfo, widgetDataModel);
        } else {
            showNoData(context, widgetView, widgetInfo, widgetDataModel.getStatus());
        }

        Log.i(getTag(), "launcherTextColor = " + ColorHex.toHexString(ThemeManager.INSTANCE.getLauncherTextColor()));

        // Only an exact match with Color.WHITE uses widget_title; any other launcher colour, for
        // example 0xFF000000, shows widget_title_dark in that colour. INVISIBLE keeps the hidden
        // title's space. This runs after either path, including the themed renderer's.
        if (ThemeManager.INSTANCE.getLauncherTextColor() == Color.WHITE) {
            widgetView.setTextColor(R.id.widget_title, ThemeManager.INSTANCE.getLauncherTextColor());
            widgetView.setViewVisibility(R.id.widget_title, View.VISIBLE);
            widgetView.setViewVisibility(R.id.widget_title_dark, View.INVISIBLE);
        } else {
            widgetView.setTextColor(R.id.widget_title_dark, ThemeManager.INSTANCE.getLauncherTextColor());
            widgetView.setViewVisibility(R.id.widget_title, View.INVISIBLE);
            widgetView.setViewVisibility(R.id.widget_title_dark, View.VISIBLE);
        }
    }

    private void drawTemperature(Context context,int curTemperature,int color, RemoteViews mRemoteViews) {
        // The text is rendered into a bitmap for the temper ImageView, so the font file and size
        // are set here, not in the layout; the colour comes from the caller.
        String temperature = context.getString(R.string.num_celsius, curTemperature);
        Bitmap bitmap = TextBitmapUtils.INSTANCE.createTextBitmap(context, color, temperature, context.getResources().getDimensionPixelOffset(R.dimen.widget_2_2_temper_text_size), "os_widget_font_variable_width_semibold.otf");
        mRemoteViews.setImageViewBitmap(R.id.temper, bitmap);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void applyBackground(Context context, WidgetInfo widgetInfo, RemoteViews remoteViews, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId, null);
        ImageUtils imageUtils = ImageUtils.INSTANCE;
        Bitmap inBitmap = imageUtils.drawableToBitmap(drawable);
        // Corner radius passed to generateWidgetBg: 8 on XOS, 12 elsewhere.
        int radius = OsUtils.isXos() ? 8 : 12;
        Bitmap bgBitmap = imageUtils.generateWidgetBg(context, inBitmap, widgetInfo, radius);
        Icon bgIcon = Icon.createWithBitmap(bgBitmap);
        remoteViews.setImageViewIcon(R.id.bg_view, bgIcon);
    }

    private void showNoData(Context context,RemoteViews remoteViews,WidgetInfo widgetInfo,int status) {
        // The themed renderer draws the whole no-data state itself, so none of the visibility,
        // text or background steps below run.
        if (ThemeManager.INSTANCE.isFreeFireTheme()) {
            renderer.setNoData(context, remoteViews, widgetInfo,status);
            return;
        }
        remoteViews.setViewVisibility(R.id.data_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.no_data_layout, View.VISIBLE);

        String strNoData;
        int resNoData;


        // Each status maps to a message and a 2x2 icon; any status not listed, including unknown
        // codes, falls to the generic no-weather-information pair.
        switch (status) {
            case WidgetDataModel.STATUS_LOCATION_SERVICE_OFF:
                strNoData = context.getString(R.string.widget_no_location);
                resNoData = R.drawable.location_disable_fw_2_2;
                break;
            case WidgetDataModel.STATUS_LOCATION_FAILED:
                strNoData = context.getString(R.string.widget_location_fail);
                resNoData = R.drawable.location_fail_fw_2_2;
                break;
            case WidgetDataModel.STATUS_NOT_NETWORK:
                strNoData = context.getString(R.string.widget_no_network);
                resNoData = R.drawable.network_disable_fw_2_2;
                break;
            default:
                strNoData = context.getString(R.string.widget_no_weather_information);
                resNoData = R.drawable.none_weather_info_fw_2_2;
                break;
        }

        // The icon is made visible before the check. Since every branch above assigns a drawable,
        // it is shown for each status.
        remoteViews.setViewVisibility(R.id.no_data_iv, View.VISIBLE);
        if (resNoData != -1) {
            remoteViews.setImageViewResource(R.id.no_data_iv, resNoData);
        }

        remoteViews.setTextViewText(R.id.no_data_tv, strNoData);
        // The no-data state always uses the background for weather code 0.
        applyBackground(context, widgetInfo,remoteViews, getBackgroundRes( 0));
    }

    private void showWeatherData(Context context,RemoteViews remoteViews,WidgetInfo widgetInfo,WidgetDataModel widgetDataModel) {
        // Same theme switch as showNoData. getLayoutId makes the matching check, so the inflated
        // layout and this path agree while the theme stays the same.
        if (ThemeManager.INSTANCE.isFreeFireTheme()) {
            renderer.setData(context, remoteViews, widgetInfo,widgetDataModel);
            return;
        }
        remoteViews.setViewVisibility(R.id.data_layout, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.no_data_layout, View.GONE);

        Resources resources = context.getResources();
        remoteViews.setTextViewText(R.id.weather_detail, widgetDataModel.getWeatherDescription());
        remoteViews.setTextViewText(R.id.city, widgetDataModel.getCityName());
        // Puts the locate icon at the start of the city text; the zeros leave top, end and bottom
        // without drawables.
        remoteViews.setTextViewCompoundDrawablesRelative(R.id.city, R.drawable.widget_ic_locate_white, 0, 0, 0);
        remoteViews.setTextViewText(R.id.hl, widgetDataModel.getTemperatureRange());

        // The weather background code picks both this description icon and, below, the background
        // drawable.
        final int resId = WeatherIcons.INSTANCE.getDescIconRes(widgetDataModel.getWeatherBg());
        remoteViews.setImageViewResource(R.id.iv_desc_icon, resId);

        // Temperature is always drawn in the resource white, independent of the launcher text
        // colour used for the title.
        drawTemperature(context,widgetDataModel.getTemperature() ,resources.getColor( R.color.white, null), remoteViews);
        applyBackground(context, widgetInfo, remoteViews, getBackgroundRes(widgetDataModel.getWeatherBg()));
    }


    @NotNull
    @Override
    public WidgetInfo createWidgetInfo(@NotNull Context context, int appWidgetId, int widgetHeight) {
        // Sizing comes from the 2x2 helper for this widget id and height.
        return WidgetUtil.INSTANCE.getWidgetInfo2x2(context,appWidgetId,widgetHeight);
    }

    @Override
    public int getLayoutId() {
        if (ThemeManager.INSTANCE.isFreeFireTheme()) {
            return renderer.getLayoutId();
        }
        return R.layout.weather_widget_layout_hios2_2;
    }

    /**
     * Maps a weather background code to a drawable via WeatherIcons.getBackgroundRes; showNoData
     * passes 0.
     */
    public int getBackgroundRes(int bg) {
        return WeatherIcons.INSTANCE.getBackgroundRes(bg);
    }
}
