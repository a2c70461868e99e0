/*
 * Decodes and frees bitmaps. decodeScaleBitmap reads a resource's size first and then decodes it
 * downsampled by a power of two. The recycle helpers free bitmaps that are not yet recycled.
 * Weather icons are decoded once per drawable id and kept in a static cache until clearIconArray
 * empties it.
 */
package com.velsatec.weathers.util.others;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.velsatec.weathers.util.LogUtils;
import com.velsatec.weathers.util.NightMode;
import com.velsatec.weathers.util.config.WeatherIconMapper;

public class BitmapUtil {
    public final static String TAG = "BitmapUtil";

    public static Bitmap decodeScaleBitmap(Resources res, int resId,int inReqWidth, int inReqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills in only the dimensions without allocating pixels; the second
        // decodes with the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, inReqWidth, inReqHeight);
        options.inJustDecodeBounds = false;
        LogUtils.d(TAG,"decodeScaleBitmap inSampleSize = "+options.inSampleSize);
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Doubles the factor while both halved sides divided by it stay above the request. For a
     * 2000x1000 image and a 400x300 request, the halves are 1000 and 500: a factor of 1 passes
     * both tests and becomes 2, then 500/2 = 250 fails, so the result is 2.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    /*
    *释放单独一个bitmap
    */
    public static void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            LogUtils.d(TAG,"recycleBitmap");
        }
    }

    /*
     * 释放多个bitmap
     */
    public static void recycleBitmaps(Bitmap... bmp) {
        // Each entry goes through recycleBitmap, so null and already-recycled entries are skipped.
        for (Bitmap tempBmp : bmp) {
            recycleBitmap(tempBmp);
        }
    }


    /**
     * Keyed by drawable resource id; callers receive the shared cached instance and keep getting
     * it until clearIconArray runs.
     */
    private static final SparseArray<Bitmap> iconCache = new SparseArray<>();

    public static Bitmap getWeatherIconByIconId(Context context, int iconId, String cityKey) {
        // The drawable is chosen from the icon id together with the city's night mode, so the same
        // icon id can map to different cache entries.
        int drawableId = WeatherIconMapper.getDrawableIdByIconId(iconId, 0, context, NightMode.getNightMode(context, cityKey));
        return getWeatherIconByResId(context, drawableId);
    }

    public static Bitmap getWeatherIconByResId(Context context, int resId) {
        Bitmap bitmap = iconCache.get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            iconCache.put(resId, bitmap);
        }
        return bitmap;
    }



    public static void clearIconArray() {
        iconCache.clear();
    }
}
