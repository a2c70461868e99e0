/*
 * Fills a widget's RemoteViews for one layout, in one of two states. setData shows the data layout
 * with the weather description, an icon and background from WidgetIconMapper21, and a temperature
 * drawn as a bitmap. setNoData shows the no-data layout with a message and icon chosen from an
 * error status. Each call sets data_layout and no_data_layout to opposite visibilities, so
 * whichever ran last decides what is shown.
 */
package widget.provider;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.velsatec.weathers.models.WidgetDataModel;
import com.transsion.weathers.R;

import app.widget.icons.WidgetIconMapper21;
import app.util.TextBitmapUtils;

import app.widget.WidgetInfo;
import kotlin.jvm.internal.Intrinsics;

public final class WeatherWidgetLayoutFf21 {
    /**
     * num_celsius formats the integer temperature. TextBitmapUtils renders it into a bitmap with
     * the named font file, at a pixel size from widget_ff2_1_temper_text_size, and the bitmap is
     * set on the temper image view.
     */
    private final void setTemperature(Context context, int curTemperature, int mTemperColor, RemoteViews widgetView) {
        String temperature = context.getString(R.string.num_celsius, curTemperature);
        Intrinsics.checkNotNullExpressionValue(temperature, "context.getString(R.stri…_celsius, curTemperature)");
        widgetView.setImageViewBitmap(R.id.temper, TextBitmapUtils.INSTANCE.createTextBitmap(context, mTemperColor, temperature, context.getResources().getDimensionPixelOffset(R.dimen.widget_ff2_1_temper_text_size), "os_widget_font_variable_width_semibold.otf"));
    }

    public final int getLayoutId() {
        return R.layout.weather_widget_layout_xos_ff2_1;
    }

    public final void setNoData(Context context, RemoteViews widgetView, WidgetInfo widgetInfo, int errorStatus) {
        String tip;
        int drawid;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(widgetView, "widgetView");
        Intrinsics.checkNotNullParameter(widgetInfo, "widgetInfo");
        widgetView.setViewVisibility(R.id.data_layout, View.GONE);
        widgetView.setViewVisibility(R.id.no_data_layout, View.VISIBLE);
        boolean showIcon = true;
        // Maps the status to text and icon: LOCATION_FAILED gives widget_location_fail,
        // LOCATION_SERVICE_OFF gives widget_no_location and NOT_NETWORK gives widget_no_network,
        // each with its own drawable. Any other status gets widget_no_weather_information,
        // drawable id 0 and a hidden icon.
        if (errorStatus != WidgetDataModel.STATUS_LOCATION_FAILED) {
            if (errorStatus != WidgetDataModel.STATUS_LOCATION_SERVICE_OFF) {
                if (errorStatus != WidgetDataModel.STATUS_NOT_NETWORK) {
                    drawid = 0;
                    tip = context.getString(R.string.widget_no_weather_information);
                    Intrinsics.checkNotNullExpressionValue(tip, "context.getString(R.stri…t_no_weather_information)");
                    showIcon = false;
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

        // Only the generic case hides no_data_iv, since it has no drawable of its own.
        if (showIcon) {
            widgetView.setViewVisibility(R.id.no_data_iv, View.VISIBLE);
        } else {
            widgetView.setViewVisibility(R.id.no_data_iv, View.GONE);
        }
        // This runs in every case, so the generic status sets resource 0 on the hidden icon view.
        widgetView.setImageViewResource(R.id.no_data_iv, drawid);
        widgetView.setTextViewText(R.id.no_data_tv, tip);
        WidgetIconMapper21 iconMapper21 = WidgetIconMapper21.instance;
        widgetView.setImageViewResource(R.id.bg_view, iconMapper21.getBackgroundRes(widgetInfo));
        // Passes 0 where setData passes data.getWeatherBg(), so the description icon is whatever
        // the mapper returns for 0 with this WidgetInfo.
        widgetView.setImageViewResource(R.id.iv_desc_icon, iconMapper21.getIconRes(0, widgetInfo));
    }

    /**
     * All four arguments must be non-null; the Intrinsics checks throw at once on null.
     */
    public final void setData(Context context, RemoteViews widgetView, WidgetInfo widgetInfo, WidgetDataModel data) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(widgetView, "widgetView");
        Intrinsics.checkNotNullParameter(widgetInfo, "widgetInfo");
        Intrinsics.checkNotNullParameter(data, "data");
        widgetView.setViewVisibility(R.id.data_layout, View.VISIBLE);
        widgetView.setViewVisibility(R.id.no_data_layout, View.GONE);
        String mWeatherDesc = data.getWeatherDescription();
        widgetView.setTextViewText(R.id.weather_detail, mWeatherDesc);
        WidgetIconMapper21 iconMapper21 = WidgetIconMapper21.instance;
        widgetView.setImageViewResource(R.id.iv_desc_icon, iconMapper21.getIconRes(data.getWeatherBg(), widgetInfo));
        // Resources.getColor(int, Theme) with a null theme resolves the R.color.white resource
        // without theme attributes.
        setTemperature(context, data.getTemperature(), context.getResources().getColor(R.color.white, null), widgetView);
        widgetView.setImageViewResource(R.id.bg_view, iconMapper21.getBackgroundRes(widgetInfo));
    }
}
