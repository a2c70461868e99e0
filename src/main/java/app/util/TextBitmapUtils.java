/*
 * Renders one line of text into a bitmap sized to fit it, using a typeface loaded from the assets
 * folder "fonts/" under the name fontStyle. Width is the measured text width, height is the font's
 * ascent-to-descent span plus leading, and baselineOffset places the baseline within that height.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import kotlin.math.MathKt;

import java.util.Locale;

public final class TextBitmapUtils {
    public static final TextBitmapUtils INSTANCE = new TextBitmapUtils();

    private TextBitmapUtils() {
    }

    private final int baselineOffset(Paint currentPaint, int height) {
        // Other languages put the baseline one descent above the bottom; e.g. height 40 with
        // descent 8 gives 32, while Burmese with leading 2 gives 1.1 × 30 = 33.
        Paint.FontMetrics fontMetrics = currentPaint.getFontMetrics();
        // Burmese ("my") text gets a scaled baseline that also leaves out the leading
        return MathKt.roundToInt("my".equals(Locale.getDefault().getLanguage()) ? 1.1f * (height - fontMetrics.descent - fontMetrics.leading) : height - fontMetrics.descent);
    }

    public final Bitmap createTextBitmap(Context context, int textColor, String text, float textSize, String fontStyle) {
        String fontPath = getFontPath(fontStyle);
        int size = MathKt.roundToInt(textSize);
        Paint textPaint = new Paint();
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(typeface);
        textPaint.setColor(textColor);
        textPaint.setTextSize(size);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int height = (int) ((fontMetrics.descent - fontMetrics.ascent) + fontMetrics.leading);
        Bitmap bitmap = Bitmap.createBitmap((int) textPaint.measureText(text), height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0.0f, baselineOffset(textPaint, height), textPaint);
        return bitmap;
    }

    public final String getFontPath(String fontStyle) {
        return "fonts/" + fontStyle;
    }
}
