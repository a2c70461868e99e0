package com.zero.iad.core.utils.cache;

import android.graphics.Bitmap;

/**
 * Bitmap sizing.
 */
public class BitmapUtil {

    /**
     * The bitmap with each side divided by the factor (a factor of width / screen width makes it
     * as wide as the screen); the bitmap itself for a factor that is not positive.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float factor) {
        if (bitmap == null || factor <= 0) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() / factor));
        int height = Math.max(1, Math.round(bitmap.getHeight() / factor));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
