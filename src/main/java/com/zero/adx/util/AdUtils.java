package com.zero.adx.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zero.adx.bean.response.AdBean;
import com.zero.adx.ui.activity.TAdExposureActivity;

/**
 * Helpers shared by the ad views and screens.
 */
public class AdUtils {

    /**
     * The drawable's own width, or defaultWidth when it has none.
     */
    public static int getDrawableWidth(Drawable drawable, int defaultWidth) {
        return drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : defaultWidth;
    }

    public static int getDrawableHeight(Drawable drawable, int defaultHeight) {
        return drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : defaultHeight;
    }

    /**
     * A touch on the ad counts as a click only when the ad has a landing page to open.
     */
    public static boolean shouldHandleClick(AdBean adBean) {
        return adBean != null && !TextUtils.isEmpty(adBean.getUrl());
    }

    /**
     * Opens the ad's landing page in TAdExposureActivity.
     */
    public static void openLandingPage(Context context, AdBean adBean) {
        if (!shouldHandleClick(adBean)) {
            return;
        }
        Intent intent = new Intent(context, TAdExposureActivity.class);
        intent.putExtra("url", adBean.getUrl());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
