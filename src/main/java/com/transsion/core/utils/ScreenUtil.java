package com.transsion.core.utils;

import com.transsion.core.CoreUtil;

/**
 * Screen facts of the device.
 */
public class ScreenUtil {

    /**
     * The screen width in pixels.
     */
    public static int getWinWidth() {
        return CoreUtil.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
