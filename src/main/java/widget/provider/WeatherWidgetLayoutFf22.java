/*
 * Fills a widget's RemoteViews for a second layout that also shows the city and the temperature
 * range. setData switches to the data layout and sets the description, the city with a location
 * icon, the range text, the temperature bitmap, and the background and icon from
 * WidgetIconMapper22. setNoData switches to the no-data layout with a message and icon chosen from
 * an error status. Unlike WeatherWidgetLayoutFf21, the icon mapper also receives the screen height
 * from WidgetUtil, so the chosen resources can depend on it.
 */
package widget.provider;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.velsatec.weathers.models.WidgetDataModel;
import com.transsion.weathers.R;

import app.widget.icons.WidgetIconMapper22;
import app.util.TextBitmapUtils;
import app.util.WidgetUtil;

import app.widget.WidgetInfo;
import kotlin.jvm.internal.Intrinsics;

public final class WeatherWidgetLayoutFf22 {
    /**
     * Uses the same bitmap rendering as WeatherWidgetLayoutFf21, but sized by
     * widget_2_2_temper_text_size.
     */
    private final void setTemperature(Context context, int curTemperature, int mTemperColor, RemoteViews widgetView) {
        String temperature = context.getString(R.string.num_celsius, curTemperature);
        Intrinsics.checkNotNullExpressionValue(temperature, "context.getString(R.stri…_celsius, curTemperature)");
        widgetView.setImageViewBitmap(R.id.temper, TextBitmapUtils.INSTANCE.createTextBitmap(context, mTemperColor, temperature, context.getResources().getDimensionPixelOffset(R.dimen.widget_2_2_temper_text_size), "os_widget_font_variable_width_semibold.otf"));
    }

    public final int getLayoutId() {
        return R.layout.weather_widget_layout_xos_ff2_2;
    }

    public final void setNoData(Context context, RemoteViews widgetView, WidgetInfo widgetInfo, int errorStatus) {
        String tip;
        int drawid;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(widgetView, "widgetView");
        Intrinsics.checkNotNullParameter(widgetInfo, "widgetInfo");
        widgetView.setViewVisibility(R.id.data_layout, View.GONE);
        widgetView.setViewVisibility(R.id.no_data_layout, View.VISIBLE);
        // Same status mapping as WeatherWidgetLayoutFf21: three specific statuses each get their
        // own string and drawable. Any other status gets widget_no_weather_information with
        // drawable id 0.
        if (errorStatus != WidgetDataModel.STATUS_LOCATION_FAILED) {
            if (errorStatus != WidgetDataModel.STATUS_LOCATION_SERVICE_OFF) {
                if (errorStatus != WidgetDataModel.STATUS_NOT_NETWORK) {
                    drawid = 0;
                    tip = context.getString(R.string.widget_no_weather_information);
                    Intrinsics.checkNotNullExpressionValue(tip, "context.getString(R.stri…t_no_weather_information)");
                } else {
                    tip = context.getString(R.string.widget_no_network);
                    Intrinsics.checkNotNullExpressionValue(tip, "context.getString(R.string.widget_no_network)");
                    drawid = R.drawable.network_disable_ff_2_2;
                }
            } else {
                tip = context.getString(R.string.widget_no_location);
                Intrinsics.checkNotNullExpressionValue(tip, "context.getString(R.string.widget_no_location)");
                drawid = R.drawable.location_disable_ff_2_2;
            }
        } else {
            tip = context.getString(R.string.widget_location_fail);
            Intrinsics.checkNotNullExpressionValue(tip, "context.getString(R.string.widget_location_fail)");
            drawid = R.drawable.location_fail_ff_2_2;
        }

        // Unlike WeatherWidgetLayoutFf21, the icon view stays visible in every case, so for the
        // generic status it is shown with resource 0.
        widgetView.setViewVisibility(R.id.no_data_iv, View.VISIBLE);
        widgetView.setImageViewResource(R.id.no_data_iv, drawid);
        widgetView.setTextViewText(R.id.no_data_tv, tip);
        // Screen height is read on every call and passed to both mapper lookups, so the icon and
        // background are chosen for the current display.
        int screenHeight = WidgetUtil.INSTANCE.getScreenHeight(context);
        WidgetIconMapper22 iconMapper22 = WidgetIconMapper22.instance;
        // Passes 0 where setData passes data.getWeatherBg().
        widgetView.setImageViewResource(R.id.iv_desc_icon, iconMapper22.getIconRes(0, widgetInfo, screenHeight));
        widgetView.setImageViewResource(R.id.bg_view, iconMapper22.getBackgroundRes(widgetInfo, screenHeight));
    }

    public final void setData(Context context, RemoteViews widgetView, WidgetInfo widgetInfo, WidgetDataModel data) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(widgetView, "widgetView");
        Intrinsics.checkNotNullParameter(widgetInfo, "widgetInfo");
        Intrinsics.checkNotNullParameter(data, "data");
        widgetView.setViewVisibility(R.id.data_layout, View.VISIBLE);
        widgetView.setViewVisibility(R.id.no_data_layout, View.GONE);
        String mWeatherDesc = data.getWeatherDescription();
        widgetView.setTextViewText(R.id.weather_detail, mWeatherDesc);
        String mCityName = data.getCityName();
        widgetView.setTextViewText(R.id.city, mCityName);
        // Puts widget_ic_locate_white on the start side of the city text; the zeros leave the
        // other sides without a drawable.
        widgetView.setTextViewCompoundDrawablesRelative(R.id.city, R.drawable.widget_ic_locate_white, 0, 0, 0);
        // The range text from getTemperatureRange is shown as given, with no formatting here.
        widgetView.setTextViewText(R.id.hl, data.getTemperatureRange());
        int screenHeight = WidgetUtil.INSTANCE.getScreenHeight(context);
        WidgetIconMapper22 iconMapper22 = WidgetIconMapper22.instance;
        // Background and icon are set before the temperature here, the reverse of
        // WeatherWidgetLayoutFf21. Each targets a different view, so the order does not change the
        // result.
        widgetView.setImageViewResource(R.id.bg_view, iconMapper22.getBackgroundRes(widgetInfo, screenHeight));
        widgetView.setImageViewResource(R.id.iv_desc_icon, iconMapper22.getIconRes(data.getWeatherBg(), widgetInfo, screenHeight));
        // The temperature uses the same R.color.white resource as the other layout class.
        setTemperature(context, data.getTemperature(), context.getResources().getColor(R.color.white, null), widgetView);
    }
}
