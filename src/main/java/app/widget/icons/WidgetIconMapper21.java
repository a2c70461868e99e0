/*
 * Picks weather widget drawables for the 21 layout by reducing the widget's cell span to a size
 * code with sizeOf. That code selects one of three icon tables, keyed by icon codes 0 to 11, or a
 * background entry. SparseIntArray.get returns 0 for a missing key, so an unknown icon code gives
 * 0 rather than a drawable.
 */
package app.widget.icons;

import android.util.Log;
import android.util.SparseIntArray;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.transsion.weathers.R;

import app.widget.WidgetInfo;

public final class WidgetIconMapper21 {
    private WidgetIconMapper21() {
    }


    /**
     * Shared instance; the constructor is private and all lookup data lives in the static tables
     * below.
     */
    public static final WidgetIconMapper21 instance = new WidgetIconMapper21();

    /**
     * Keyed by sizeOf's codes 0, 1 and 3, which are the only codes sizeOf returns, so every span
     * gets a background.
     */
    private static final SparseIntArray backgrounds = new SparseIntArray();

    static {
        backgrounds.put(0, R.drawable.ff_bg21_6_4);     //default
        backgrounds.put(1, R.drawable.ff_bg21_6_5);
        backgrounds.put(3, R.drawable.ff_bg21_7_5);
    }

    private static final SparseIntArray icons = new SparseIntArray();

    static {
        // Default table, used for every size code other than 1 and 3, for example a 5x4 or 7x4
        // widget.
        icons.put(0, R.drawable.ff_widget_icon_unkonw21_6_4);
        icons.put(1, R.drawable.ff_widget_icon_sunny21_6_4);
        icons.put(2, R.drawable.ff_widget_icon_cloudy21_6_4);
        icons.put(3, R.drawable.ff_widget_icon_foggy21_6_4);
        icons.put(4, R.drawable.ff_widget_icon_hazy21_6_4);
        icons.put(5, R.drawable.ff_widget_icon_rainy21_6_4);
        icons.put(6, R.drawable.ff_widget_icon_thunder21_6_4);
        icons.put(7, R.drawable.ff_widget_icon_windy21_6_4);
        icons.put(8, R.drawable.ff_widget_icon_snowy21_6_4);
        icons.put(9, R.drawable.ff_widget_icon_sunny_night21_6_4);
        icons.put(10, R.drawable.ff_widget_icon_foggy21_6_4);
        icons.put(11, R.drawable.ff_widget_icon_windy21_6_4);
    }

    private static final SparseIntArray iconsSize1 = new SparseIntArray();

    static {
        // Used for size code 1, a 6x5 span.
        iconsSize1.put(0, R.drawable.ff_widget_icon_unkonw21_6_5);
        iconsSize1.put(1, R.drawable.ff_widget_icon_sunny21_6_5);
        iconsSize1.put(2, R.drawable.ff_widget_icon_cloudy21_6_5);
        iconsSize1.put(3, R.drawable.ff_widget_icon_foggy21_6_5);
        iconsSize1.put(4, R.drawable.ff_widget_icon_hazy21_6_5);
        iconsSize1.put(5, R.drawable.ff_widget_icon_rainy21_6_5);
        iconsSize1.put(6, R.drawable.ff_widget_icon_thunder21_6_5);
        iconsSize1.put(7, R.drawable.ff_widget_icon_windy21_6_5);
        iconsSize1.put(8, R.drawable.ff_widget_icon_snowy21_6_5);
        iconsSize1.put(9, R.drawable.ff_widget_icon_sunny_night21_6_5);
        iconsSize1.put(10, R.drawable.ff_widget_icon_foggy21_6_5);
        iconsSize1.put(11, R.drawable.ff_widget_icon_hazy21_6_5);
    }

    private static final SparseIntArray iconsSize3 = new SparseIntArray();

    static {
        // Used for size code 3, a 7x5 span.
        iconsSize3.put(0, R.drawable.ff_widget_icon_unkonw21_7_5);
        iconsSize3.put(1, R.drawable.ff_widget_icon_sunny21_7_5);
        iconsSize3.put(2, R.drawable.ff_widget_icon_cloudy21_7_5);
        iconsSize3.put(3, R.drawable.ff_widget_icon_foggy21_7_5);
        iconsSize3.put(4, R.drawable.ff_widget_icon_hazy21_7_5);
        iconsSize3.put(5, R.drawable.ff_widget_icon_rainy21_7_5);
        iconsSize3.put(6, R.drawable.ff_widget_icon_thunder21_7_5);
        iconsSize3.put(7, R.drawable.ff_widget_icon_windy21_7_5);
        iconsSize3.put(8, R.drawable.ff_widget_icon_snowy21_7_5);
        iconsSize3.put(9, R.drawable.ff_widget_icon_sunny_night21_7_5);
        iconsSize3.put(10, R.drawable.ff_widget_icon_foggy21_7_5);
        iconsSize3.put(11, R.drawable.ff_widget_icon_hazy21_7_5);
    }

    public final int sizeOf(@NonNull WidgetInfo widgetInfo) {
        //size: 7x5 -> 3, 6x5 -> 1, otherwise 0
        int size = 0;
        // Both spans must match exactly; a 7x4 widget fails both tests and falls back to 0.
        if (widgetInfo.getSpanX() == 7 && widgetInfo.getSpanY() == 5 ) {
            size = 3;
        }else if( widgetInfo.getSpanX() == 6 && widgetInfo.getSpanY() == 5){
            size = 1;
        }
        return size;

    }

    @DrawableRes
    public final int getIconRes(int iconCode, @NonNull WidgetInfo widgetInfo) {
        @DrawableRes
        int res = 0;
        //size
        int size = sizeOf(widgetInfo);
        // Logs the chosen size code and the widget on each lookup.
        Log.i("FFMapper21", "size = " + size + ", " + widgetInfo);
        // Example: iconCode 5 on a 6x5 widget gives size 1 and ff_widget_icon_rainy21_6_5.
        // iconCode 12 finds no key and returns 0.
        switch (size) {
            case 1:
                res = iconsSize1.get(iconCode);
                break;
            case 3:
                res = iconsSize3.get(iconCode);
                break;
            default:
                res = icons.get(iconCode);
                break;
        }
        return res;
    }

    public final int getBackgroundRes(@NonNull WidgetInfo widgetInfo) {
        int res = 0;
        //size
        int size = sizeOf(widgetInfo);
        // Sizes 0, 1 and 3 each have a background; for example, a 7x5 widget gets ff_bg21_7_5.
        res = backgrounds.get(size);
        return res;
    }
}
