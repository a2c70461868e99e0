/*
 * Bitmap helpers for rounded backgrounds: a source bitmap is cut to a target width (a city-list
 * item or a widget size), wrapped in a RoundedBitmapDrawable with a corner radius, and drawn back
 * into a new ARGB_8888 bitmap by drawableToBitmap. Target widths come from OsUtils screen metrics
 * and are converted between dp and px with half-up rounding.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Surface;

import com.transsion.weathers.R;

import app.widget.WidgetInfo;

public final class ImageUtils {
    public static final ImageUtils INSTANCE = new ImageUtils();

    private ImageUtils() {
    }

    /**
     * Item width in px is the screen width minus the start margin on both sides. When
     * osUtils.isPolicyAgreed holds, the width is rebuilt from the dp width; otherwise the raw px
     * width is used.
     */
    private final int getRoundItemWidth(Context context) {
        int screenWidth;
        OsUtils osUtils = OsUtils.INSTANCE;
        if (osUtils.isPolicyAgreed(context)) {
            // With rotation ROTATION_270, the status bar height is added to the width.
            if (osUtils.getScreenRotation() == Surface.ROTATION_270) {
                screenWidth = dpToPx(context, osUtils.getScreenWidthDp()) + osUtils.getStatusBarHeight();
            } else {
                screenWidth = dpToPx(context, osUtils.getScreenWidthDp());
            }
        } else {
            screenWidth = osUtils.getScreenWidth();
        }
        // Converting px to dp and back snaps the value to a whole dp; e.g. at density 3, 1000 px
        // gives 333 dp and then 999 px.
        return dpToPx(context, pxToDp(context, screenWidth - (context.getResources().getDimensionPixelOffset(R.dimen.city_manager_list_item_margin_start) * 2)));
    }

    public final RoundedBitmapDrawable createRoundDrawable(int radius, Bitmap bitmap) {
        RoundedBitmapDrawable roundedBitmapDrawable = new RoundedBitmapDrawable(bitmap);
        roundedBitmapDrawable.setRadius(radius);
        return roundedBitmapDrawable;
    }

    public final Bitmap cropCenter(Bitmap source, int cropWidth) {
        if (source.getWidth() > cropWidth) {
            return Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2, 0, cropWidth, source.getHeight());
        }
        return source;
    }

    public final int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values half-up; e.g. 10 dp at density 2.625
        // is 26.25 px, giving 26.
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    public final Bitmap drawableToBitmap(Drawable drawable) {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        drawable.getOpacity();
        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        return bitmap;
    }

    public final Bitmap generateRoundItemBg(Context context, Bitmap source, int radius) {
        ImageUtils imageUtils = INSTANCE;
        int roundItemWidth = imageUtils.getRoundItemWidth(context);
        int height = source.getHeight();
        Log.d("ImageUtils", "generateRoundItemBg: width = " + roundItemWidth + "   source width = " + source.getWidth() + "   radius = " + radius);
        if (roundItemWidth < source.getWidth()) {
            // Keeps the right-hand part of the source, since x starts at source width minus item
            // width, so extra pixels are dropped from the left. A source no wider than the item is
            // returned as is, without rounding.
            Bitmap bitmap = Bitmap.createBitmap(source, source.getWidth() - roundItemWidth, 0, roundItemWidth, height);
            return imageUtils.drawableToBitmap(imageUtils.createRoundDrawable(radius, bitmap));
        }
        return source;
    }

    public final Bitmap generateWidgetBg(Context context, Bitmap source, WidgetInfo widgetInfo, int radius) {
        // A negative radius becomes 0 before conversion to px. Widget width and height are also in
        // dp and are clamped to the source, where 0 means the full source size.
        int radiusPx = dpToPx(context, radius < 0 ? 0 : radius);
        int widgetWidth = widgetInfo.getWidth();
        int widgetHeight = widgetInfo.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, clampWidth(source, dpToPx(context, widgetWidth)), clampHeight(source, dpToPx(context, widgetHeight)));
        return drawableToBitmap(createRoundDrawable(radiusPx, bitmap));
    }

    public final int clampHeight(Bitmap sourceBitmap, int maxHeight) {
        int height = sourceBitmap.getHeight();
        return maxHeight == 0 ? height : Math.min(height, maxHeight);
    }

    public final int clampWidth(Bitmap sourceBitmap, int maxWidth) {
        int width = sourceBitmap.getWidth();
        return maxWidth == 0 ? width : Math.min(width, maxWidth);
    }

    public final int pxToDp(Context context, float pxValue) {
        return (int) ((pxValue / context.getResources().getDisplayMetrics().density) + 0.5f);
    }
}
