/*
 * Fills the 2x1 weather widget's RemoteViews. updateViews chooses the weather or no-data rendering
 * from the model's status, then colours the title to match the launcher. When the Free Fire theme
 * is on, both renderings and the layout id come from WeatherWidgetLayoutFf21. Otherwise this class
 * sets the description, icon, temperature bitmap and a generated background.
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
import widget.provider.WeatherWidgetLayoutFf21;

public final class WeatherWidgetProvider extends BaseWeatherWidget {

    /**
     * Consulted only under the Free Fire theme, for the layout id and both renderings.
     */
    private final WeatherWidgetLayoutFf21 renderer = new WeatherWidgetLayoutFf21();

    @Override
    public void updateViews(@NotNull Context context, @NotNull RemoteViews widgetView, @NotNull WidgetDataModel widgetDataModel, @NotNull WidgetInfo widgetInfo) {
        // status 3 means weather data is available
        if (widgetDataModel.getStatus() == WidgetDataModel.STATUS_NORMAL) {
            showWeatherData(context, widgetView, widgetInfo, widgetDataModel);
        } else {
            showNoData(context, widgetView, widgetInfo, widgetDataModel.getStatus());
        }

        Log.i(getTag(), "launcherTextColor = " + ColorHex.toHexString(ThemeManager.INSTANCE.getLauncherTextColor()));

        // Exact comparison with Color.WHITE: white shows widget_title, while any other colour, say
        // a dark grey, is applied to widget_title_dark instead. The hidden title is INVISIBLE, not
        // GONE, so it still takes space. This step runs for themed renders too.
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
        String temperature = context.getString(R.string.num_celsius, curTemperature);
        // Size comes from the 2x1 dimension and the font from the named font file, since the text
        // is drawn into a bitmap for the temper ImageView.
        Bitmap bitmap = TextBitmapUtils.INSTANCE.createTextBitmap(context,color, temperature, context.getResources().getDimensionPixelOffset(R.dimen.widget_2_1_temper_text_size),"os_widget_font_variable_width_semibold.otf");
        mRemoteViews.setImageViewBitmap(R.id.temper, bitmap);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void applyBackground(Context context, WidgetInfo widgetInfo, RemoteViews remoteViews, int resId) {
        // getDrawable with a null theme, so theme attributes in the drawable are not resolved
        // against any theme.
        Drawable drawable = context.getResources().getDrawable(resId, null);
        ImageUtils imageUtils = ImageUtils.INSTANCE;
        Bitmap inBitmap = imageUtils.drawableToBitmap(drawable);
        // Corner radius argument: 8 when OsUtils.isXos() is true, otherwise 12.
        int radius = OsUtils.isXos() ? 8 : 12;
        Bitmap bgBitmap = imageUtils.generateWidgetBg(context, inBitmap, widgetInfo, radius);
        Icon bgIcon = Icon.createWithBitmap(bgBitmap);
        remoteViews.setImageViewIcon(R.id.bg_view, bgIcon);
    }

    private void showNoData(Context context,RemoteViews remoteViews,WidgetInfo widgetInfo,int status) {
        // Themed rendering returns early, so nothing below touches visibility, text or background.
        if (ThemeManager.INSTANCE.isFreeFireTheme()) {
            renderer.setNoData(context,remoteViews, widgetInfo,status);
            return;
        }
        remoteViews.setViewVisibility(R.id.data_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.no_data_layout, View.VISIBLE);

        String strNoData;
        int resNoData;


        // Statuses other than the three listed fall to the generic message and icon; each icon is
        // the 2x1 variant.
        switch (status) {
            case WidgetDataModel.STATUS_LOCATION_SERVICE_OFF:
                strNoData = context.getString(R.string.widget_no_location);
                resNoData = R.drawable.location_disable_fw_2_1;
                break;
            case WidgetDataModel.STATUS_LOCATION_FAILED:
                strNoData = context.getString(R.string.widget_location_fail);
                resNoData = R.drawable.location_fail_fw_2_1;
                break;
            case WidgetDataModel.STATUS_NOT_NETWORK:
                strNoData = context.getString(R.string.widget_no_network);
                resNoData = R.drawable.network_disable_fw_2_1;
                break;
            default:
                strNoData = context.getString(R.string.widget_no_weather_information);
                resNoData = R.drawable.none_weather_info_fw_2_1;
                break;
        }

        // Hidden first and shown only once a drawable is set, so the icon appears only together
        // with an image.
        remoteViews.setViewVisibility(R.id.no_data_iv, View.GONE);
        if(resNoData != -1){
            remoteViews.setImageViewResource(R.id.no_data_iv, resNoData);
            remoteViews.setViewVisibility(R.id.no_data_iv, View.VISIBLE);
        }

        remoteViews.setTextViewText(R.id.no_data_tv, strNoData);
        // Background for weather code 0, looked up through the legacy mapping.
        applyBackground(context, widgetInfo,remoteViews, getBackgroundRes(0));
    }

    private void showWeatherData(Context context,RemoteViews remoteViews,WidgetInfo widgetInfo,WidgetDataModel widgetDataModel) {
        // getLayoutId checks the same theme flag, which keeps the inflated layout and this
        // rendering path matched while the theme is unchanged.
        if (ThemeManager.INSTANCE.isFreeFireTheme()) {
            renderer.setData(context,remoteViews, widgetInfo,widgetDataModel);
            return;
        }
        remoteViews.setViewVisibility(R.id.data_layout, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.no_data_layout, View.GONE);

        Resources resources = context.getResources();
        remoteViews.setTextViewText(R.id.weather_detail, widgetDataModel.getWeatherDescription());


        // One weather background code selects both the description icon and the background
        // drawable further down.
        final int resId = WeatherIcons.INSTANCE.getDescIconRes(widgetDataModel.getWeatherBg());
        remoteViews.setImageViewResource(R.id.iv_desc_icon, resId);


        // Drawn in resource white regardless of the launcher text colour.
        drawTemperature(context,widgetDataModel.getTemperature(),resources.getColor( R.color.white, null), remoteViews);
        applyBackground(context, widgetInfo, remoteViews, getBackgroundRes(widgetDataModel.getWeatherBg()));
    }

    @NotNull
    @Override
    public WidgetInfo createWidgetInfo(@NotNull Context context, int appWidgetId, int widgetHeight) {
        // Widget size info from the 2x1 helper for this id and height.
        return WidgetUtil.INSTANCE.getWidgetInfo2x1(context,appWidgetId,widgetHeight);
    }

    @Override
    public int getLayoutId() {
        if (ThemeManager.INSTANCE.isFreeFireTheme()) {
            return renderer.getLayoutId();
        }
        return R.layout.weather_widget_layout_hios2_1;
    }

    /**
     * Uses getLegacyBackgroundRes, so codes map through the legacy mapping of WeatherIcons.
     */
    public  int getBackgroundRes(int bg) {
        return WeatherIcons.INSTANCE.getLegacyBackgroundRes(bg);
    }
}
