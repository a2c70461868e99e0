/*
 * Picks weather widget drawables for the 22 layout from the widget's cell span and a ScreenHeight
 * value passed by the caller. sizeOf folds both into a code from 0 to 7. getIconRes uses that code
 * to choose one of eight icon tables and reads the icon code from it, and getBackgroundRes reads
 * the background under the same code. Any span and height pair not listed falls back to code 0,
 * the 6x4/2400 resources.
 */
package app.widget.icons;

import android.util.Log;
import android.util.SparseIntArray;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.transsion.weathers.R;

import app.widget.WidgetInfo;

public final class WidgetIconMapper22 {
    private WidgetIconMapper22() {
    }


    /**
     * Shared instance; the constructor is private and every table is static, so callers go through
     * this field.
     */
    public static final WidgetIconMapper22 instance = new WidgetIconMapper22();
    /**
     * Keyed by sizeOf's codes 0 to 7, one background per code, so every result of sizeOf has an
     * entry; the puts are grouped by span, not by key order.
     */
    private static final SparseIntArray backgrounds = new SparseIntArray();

    static {
        // Codes 6 and 7 arise only with ScreenHeight 2460, the one height sizeOf accepts for
        // 7-wide spans.
        backgrounds.put(6, R.drawable.ff_bg22_7_4_2460);
        backgrounds.put(7, R.drawable.ff_bg22_7_5_2460);

        // 6x5 backgrounds for the three heights sizeOf tests: 2400 (code 1), 2460 (code 3) and
        // 2340 (code 5).
        backgrounds.put(1, R.drawable.ff_bg22_6_5_2400);
        backgrounds.put(3, R.drawable.ff_bg22_6_5_2460);
        backgrounds.put(5, R.drawable.ff_bg22_6_5_2340);

        backgrounds.put(2, R.drawable.ff_bg22_6_4_2460);
        backgrounds.put(4, R.drawable.ff_bg22_6_4_2340);
        // Code 0 is also the fallback, so an unmatched span or height draws the 6x4/2400
        // background.
        backgrounds.put(0, R.drawable.ff_bg22_6_4_2400);
    }

    /**6x4 2400*/
    private static final SparseIntArray icons6x4_2400 = new SparseIntArray();
    static {
        // Default icon table for code 0. It covers both an exact 6x4 span at 2400 and every
        // unmatched case. SparseIntArray.get returns 0 for an icon code outside 0 to 11.
        icons6x4_2400.put(0, R.drawable.ff_widget_icon_unkonw22_6_4_2400);
        icons6x4_2400.put(1, R.drawable.ff_widget_icon_sunny22_6_4_2400);
        icons6x4_2400.put(2, R.drawable.ff_widget_icon_cloudy22_6_4_2400);
        icons6x4_2400.put(3, R.drawable.ff_widget_icon_foggy22_6_4_2400);
        icons6x4_2400.put(4, R.drawable.ff_widget_icon_hazy22_6_4_2400);
        icons6x4_2400.put(5, R.drawable.ff_widget_icon_rainy22_6_4_2400);
        icons6x4_2400.put(6, R.drawable.ff_widget_icon_thunder22_6_4_2400);
        icons6x4_2400.put(7, R.drawable.ff_widget_icon_windy22_6_4_2400);
        icons6x4_2400.put(8, R.drawable.ff_widget_icon_snowy22_6_4_2400);
        icons6x4_2400.put(9, R.drawable.ff_widget_icon_sunny_night22_6_4_2400);
        icons6x4_2400.put(10, R.drawable.ff_widget_icon_foggy22_6_4_2400);
        icons6x4_2400.put(11, R.drawable.ff_widget_icon_windy22_6_4_2400);
    }
    /**6x4 2460*/
    private static final SparseIntArray icons6x4_2460 = new SparseIntArray();
    static {
        // Code 2 table, chosen for a 6x4 span with ScreenHeight 2460.
        icons6x4_2460.put(0, R.drawable.ff_widget_icon_unkonw22_6_4_2460);
        icons6x4_2460.put(1, R.drawable.ff_widget_icon_sunny22_6_4_2460);
        icons6x4_2460.put(2, R.drawable.ff_widget_icon_cloudy22_6_4_2460);
        icons6x4_2460.put(3, R.drawable.ff_widget_icon_foggy22_6_4_2460);
        icons6x4_2460.put(4, R.drawable.ff_widget_icon_hazy22_6_4_2460);
        icons6x4_2460.put(5, R.drawable.ff_widget_icon_rainy22_6_4_2460);
        icons6x4_2460.put(6, R.drawable.ff_widget_icon_thunder22_6_4_2460);
        icons6x4_2460.put(7, R.drawable.ff_widget_icon_windy22_6_4_2460);
        icons6x4_2460.put(8, R.drawable.ff_widget_icon_snowy22_6_4_2460);
        icons6x4_2460.put(9, R.drawable.ff_widget_icon_sunny_night22_6_4_2460);
        icons6x4_2460.put(10, R.drawable.ff_widget_icon_foggy22_6_4_2460);
        icons6x4_2460.put(11, R.drawable.ff_widget_icon_hazy22_6_4_2460);
    }
    /**6x4 2340*/
    private static final SparseIntArray icons6x4_2340 = new SparseIntArray();
    static {
        // Code 4 table, chosen for a 6x4 span with ScreenHeight 2340.
        icons6x4_2340.put(0, R.drawable.ff_widget_icon_unkonw22_6_4_2340);
        icons6x4_2340.put(1, R.drawable.ff_widget_icon_sunny22_6_4_2340);
        icons6x4_2340.put(2, R.drawable.ff_widget_icon_cloudy22_6_4_2340);
        icons6x4_2340.put(3, R.drawable.ff_widget_icon_foggy22_6_4_2340);
        icons6x4_2340.put(4, R.drawable.ff_widget_icon_hazy22_6_4_2340);
        icons6x4_2340.put(5, R.drawable.ff_widget_icon_rainy22_6_4_2340);
        icons6x4_2340.put(6, R.drawable.ff_widget_icon_thunder22_6_4_2340);
        icons6x4_2340.put(7, R.drawable.ff_widget_icon_windy22_6_4_2340);
        icons6x4_2340.put(8, R.drawable.ff_widget_icon_snowy22_6_4_2340);
        icons6x4_2340.put(9, R.drawable.ff_widget_icon_sunny_night22_6_4_2340);
        icons6x4_2340.put(10, R.drawable.ff_widget_icon_foggy22_6_4_2340);
        icons6x4_2340.put(11, R.drawable.ff_widget_icon_hazy22_6_4_2340);
    }

    /**6x5 2400*/
    private static final SparseIntArray icons6x5_2400 = new SparseIntArray();
    static {
        // Code 1 table, chosen for a 6x5 span with ScreenHeight 2400.
        icons6x5_2400.put(0, R.drawable.ff_widget_icon_unkonw22_6_5_2400);
        icons6x5_2400.put(1, R.drawable.ff_widget_icon_sunny22_6_5_2400);
        icons6x5_2400.put(2, R.drawable.ff_widget_icon_cloudy22_6_5_2400);
        icons6x5_2400.put(3, R.drawable.ff_widget_icon_foggy22_6_5_2400);
        icons6x5_2400.put(4, R.drawable.ff_widget_icon_hazy22_6_5_2400);
        icons6x5_2400.put(5, R.drawable.ff_widget_icon_rainy22_6_5_2400);
        icons6x5_2400.put(6, R.drawable.ff_widget_icon_thunder22_6_5_2400);
        icons6x5_2400.put(7, R.drawable.ff_widget_icon_windy22_6_5_2400);
        icons6x5_2400.put(8, R.drawable.ff_widget_icon_snowy22_6_5_2400);
        icons6x5_2400.put(9, R.drawable.ff_widget_icon_sunny_night22_6_5_2400);
        icons6x5_2400.put(10, R.drawable.ff_widget_icon_foggy22_6_5_2400);
        icons6x5_2400.put(11, R.drawable.ff_widget_icon_hazy22_6_5_2400);
    }
    /**6x5 2460*/
    private static final SparseIntArray icons6x5_2460 = new SparseIntArray();
    static {
        // Code 3 table, chosen for a 6x5 span with ScreenHeight 2460.
        icons6x5_2460.put(0, R.drawable.ff_widget_icon_unkonw22_6_5_2460);
        icons6x5_2460.put(1, R.drawable.ff_widget_icon_sunny22_6_5_2460);
        icons6x5_2460.put(2, R.drawable.ff_widget_icon_cloudy22_6_5_2460);
        icons6x5_2460.put(3, R.drawable.ff_widget_icon_foggy22_6_5_2460);
        icons6x5_2460.put(4, R.drawable.ff_widget_icon_hazy22_6_5_2460);
        icons6x5_2460.put(5, R.drawable.ff_widget_icon_rainy22_6_5_2460);
        icons6x5_2460.put(6, R.drawable.ff_widget_icon_thunder22_6_5_2460);
        icons6x5_2460.put(7, R.drawable.ff_widget_icon_windy22_6_5_2460);
        icons6x5_2460.put(8, R.drawable.ff_widget_icon_snowy22_6_5_2460);
        icons6x5_2460.put(9, R.drawable.ff_widget_icon_sunny_night22_6_5_2460);
        icons6x5_2460.put(10, R.drawable.ff_widget_icon_foggy22_6_5_2460);
        icons6x5_2460.put(11, R.drawable.ff_widget_icon_hazy22_6_5_2460);
    }
    /**6x5 2340*/
    private static final SparseIntArray icons6x5_2340 = new SparseIntArray();
    static {
        // Code 5 table, chosen for a 6x5 span with ScreenHeight 2340.
        icons6x5_2340.put(0, R.drawable.ff_widget_icon_unkonw22_6_5_2340);
        icons6x5_2340.put(1, R.drawable.ff_widget_icon_sunny22_6_5_2340);
        icons6x5_2340.put(2, R.drawable.ff_widget_icon_cloudy22_6_5_2340);
        icons6x5_2340.put(3, R.drawable.ff_widget_icon_foggy22_6_5_2340);
        icons6x5_2340.put(4, R.drawable.ff_widget_icon_hazy22_6_5_2340);
        icons6x5_2340.put(5, R.drawable.ff_widget_icon_rainy22_6_5_2340);
        icons6x5_2340.put(6, R.drawable.ff_widget_icon_thunder22_6_5_2340);
        icons6x5_2340.put(7, R.drawable.ff_widget_icon_windy22_6_5_2340);
        icons6x5_2340.put(8, R.drawable.ff_widget_icon_snowy22_6_5_2340);
        icons6x5_2340.put(9, R.drawable.ff_widget_icon_sunny_night22_6_5_2340);
        icons6x5_2340.put(10, R.drawable.ff_widget_icon_foggy22_6_5_2340);
        icons6x5_2340.put(11, R.drawable.ff_widget_icon_hazy22_6_5_2340);
    }

    /**7x4 2460*/
    private static final SparseIntArray icons7x4_2460 = new SparseIntArray();
    static {
        // Code 6 table, chosen for a 7x4 span with ScreenHeight 2460.
        icons7x4_2460.put(0, R.drawable.ff_widget_icon_unkonw22_7_4_2460);
        icons7x4_2460.put(1, R.drawable.ff_widget_icon_sunny22_7_4_2460);
        icons7x4_2460.put(2, R.drawable.ff_widget_icon_cloudy22_7_4_2460);
        icons7x4_2460.put(3, R.drawable.ff_widget_icon_foggy22_7_4_2460);
        icons7x4_2460.put(4, R.drawable.ff_widget_icon_hazy22_7_4_2460);
        icons7x4_2460.put(5, R.drawable.ff_widget_icon_rainy22_7_4_2460);
        icons7x4_2460.put(6, R.drawable.ff_widget_icon_thunder22_7_4_2460);
        icons7x4_2460.put(7, R.drawable.ff_widget_icon_windy22_7_4_2460);
        icons7x4_2460.put(8, R.drawable.ff_widget_icon_snowy22_7_4_2460);
        icons7x4_2460.put(9, R.drawable.ff_widget_icon_sunny_night22_7_4_2460);
        icons7x4_2460.put(10, R.drawable.ff_widget_icon_foggy22_7_4_2460);
        icons7x4_2460.put(11, R.drawable.ff_widget_icon_windy22_7_4_2460);
    }
    /**7x5 2460*/
    private static final SparseIntArray icons7x5_2460 = new SparseIntArray();
    static {
        // Code 7 table, chosen for a 7x5 span with ScreenHeight 2460.
        icons7x5_2460.put(0, R.drawable.ff_widget_icon_unkonw22_7_5_2460);
        icons7x5_2460.put(1, R.drawable.ff_widget_icon_sunny22_7_5_2460);
        icons7x5_2460.put(2, R.drawable.ff_widget_icon_cloudy22_7_5_2460);
        icons7x5_2460.put(3, R.drawable.ff_widget_icon_foggy22_7_5_2460);
        icons7x5_2460.put(4, R.drawable.ff_widget_icon_hazy22_7_5_2460);
        icons7x5_2460.put(5, R.drawable.ff_widget_icon_rainy22_7_5_2460);
        icons7x5_2460.put(6, R.drawable.ff_widget_icon_thunder22_7_5_2460);
        icons7x5_2460.put(7, R.drawable.ff_widget_icon_windy22_7_5_2460);
        icons7x5_2460.put(8, R.drawable.ff_widget_icon_snowy22_7_5_2460);
        icons7x5_2460.put(9, R.drawable.ff_widget_icon_sunny_night22_7_5_2460);
        icons7x5_2460.put(10, R.drawable.ff_widget_icon_foggy22_7_5_2460);
        icons7x5_2460.put(11, R.drawable.ff_widget_icon_hazy22_7_5_2460);
    }

    /**
     * Tests span width, span height and ScreenHeight for exact equality. The branches are mutually
     * exclusive, so their order does not change the result. Example: 6x5 with 2340 gives 5, and
     * 6x5 with 2500 matches no branch and stays 0. 7x4 with 2400 also gives 0, because only 2460
     * is accepted for 7-wide spans.
     */
    public final int sizeOf(@NonNull WidgetInfo widgetInfo, int ScreenHeight) {
        //size
        /*
         *6x5-2400 1
         *6x4-2460 2
         *6x5-2460 3
         *6x4-2340 4
         *6x5-2340 5
         *7x4-2460 6
         *7x5-2460 7
         *otherwise 0
         * */
        int size = 0;
        // 7-wide spans are checked first; for them, only ScreenHeight 2460 leads to a nonzero
        // code.
        if (widgetInfo.getSpanX() == 7 && widgetInfo.getSpanY() == 4 && ScreenHeight == 2460) {
            size = 6;
        }else
        if (widgetInfo.getSpanX() == 7 && widgetInfo.getSpanY() == 5 && ScreenHeight == 2460) {
            size = 7;
        }
        else if( widgetInfo.getSpanX() == 6 && widgetInfo.getSpanY() == 5 && ScreenHeight == 2400){
            size = 1;
        }else if( widgetInfo.getSpanX() == 6 && widgetInfo.getSpanY() == 5 && ScreenHeight == 2460){
            size = 3;
        }else if( widgetInfo.getSpanX() == 6 && widgetInfo.getSpanY() == 5 && ScreenHeight == 2340){
            size = 5;
        }else if( widgetInfo.getSpanX() == 6 && widgetInfo.getSpanY() == 4 && ScreenHeight == 2460){
            size = 2;
        }else if( widgetInfo.getSpanX() == 6 && widgetInfo.getSpanY() == 4 && ScreenHeight == 2340){
            size = 4;
        }
        // Every code returned here has an entry in backgrounds and a matching case in getIconRes.
        return size;

    }

    /**
     * Example: iconCode 9 for a 7x5 widget with ScreenHeight 2460 gives size 7 and
     * ff_widget_icon_sunny_night22_7_5_2460. The same widget with ScreenHeight 2400 gives size 0
     * and ff_widget_icon_sunny_night22_6_4_2400.
     */
    @DrawableRes
    public final int getIconRes(int iconCode, @NonNull WidgetInfo widgetInfo, int ScreenHeight) {
        @DrawableRes
        int res = 0;
        //size
        int size = sizeOf(widgetInfo, ScreenHeight);
        // Logs size code, ScreenHeight and widget on each call, so a fallback to code 0 shows in
        // the log.
        Log.i("FFMapper22", "size = " + size +  ", height=" + ScreenHeight + ", " + widgetInfo);
        // The cases must cover the codes sizeOf returns; a code without a case would use the
        // 6x4/2400 table.
        switch (size) {
            case 1:
                res = icons6x5_2400.get(iconCode);
                break;
            case 2:
                res = icons6x4_2460.get(iconCode);
                break;
            case 3:
                res = icons6x5_2460.get(iconCode);
                break;
            case 4:
                res = icons6x4_2340.get(iconCode);
                break;
            case 5:
                res = icons6x5_2340.get(iconCode);
                break;
            case 6:
                res = icons7x4_2460.get(iconCode);
                break;
            case 7:
                res = icons7x5_2460.get(iconCode);
                break;
            default:
                // Code 0 and any unlisted code land here.
                res = icons6x4_2400.get(iconCode);
                break;
        }
        return res;
    }

    /**
     * Recomputes the size code separately from getIconRes, so both calls need the same
     * ScreenHeight to get a matching icon and background.
     */
    public final int getBackgroundRes(@NonNull WidgetInfo widgetInfo, int ScreenHeight) {
        int res = 0;
        //size
        int size = sizeOf(widgetInfo, ScreenHeight);
        // Example: a 6x4 widget at 2340 gives code 4 and ff_bg22_6_4_2340.
        res = backgrounds.get(size);
        return res;
    }
}
