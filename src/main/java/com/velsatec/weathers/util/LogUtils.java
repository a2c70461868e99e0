/*
 * Routes app logging to android.util.Log under tags that start with "Weather". Each tag is
 * extended by a caller-supplied string or by the simple class name of a caller object. Each level
 * has string and object overloads that build the tag through two private helpers. Two further
 * helpers build multi-line messages from the display metrics and the widget size options.
 */
package com.velsatec.weathers.util;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

public class LogUtils {
	public static final String TAG = "Weather";
	public static final String TAG_DELIMITER = "-";

	public static final boolean DEBUG = false;
	public static final boolean VERBOSE = true;


	public static void d(String tag, String msg){

	}


	public static void d(Object object,String msg,Object ids){

    }

    public static void d(Object object, String msg) {

    }

	/**
	 * Verbose output is gated by the constant VERBOSE; this overload and the ids overload write at
	 * debug priority through Log.d.
	 */
	public static void v(String tag, String msg) {
		if (VERBOSE) {
			Log.d(TAG + getStringTag(tag), msg);
		}
	}

	public static void v(Object object, String msg, Object ids) {
		if (VERBOSE) {
			// ids is appended by string concatenation, so any object prints through toString and
			// null prints as "null".
			Log.d(TAG + getObjectTag(object), msg + ids);
		}
	}

	public static void v(Object object, String msg) {
		if (VERBOSE) {
			Log.v(TAG + getObjectTag(object), msg);
		}
	}


	public static void e(String tag, String msg, Exception e) {
		Log.e(TAG + getStringTag(tag), msg, e);
	}

    public static void e(String tag, String msg) {
        // Unlike the other error overloads, the tag stays plain "Weather" and the "-tag" prefix
        // goes at the start of the message instead; i(String, String) does the same.
        Log.e(TAG , getStringTag(tag)+msg);
    }

    public static void e(Object o, String msg, Exception e) {
		Log.e(TAG + getObjectTag(o), msg, e);
	}

	public static void e(Object o, String msg) {
		Log.e(TAG + getObjectTag(o), msg);
	}

	public static void i(String tag, String msg) {
		Log.i(TAG , getStringTag(tag)+ msg);
	}

	public static void i(Object o, String msg) {
		Log.i(TAG + getObjectTag(o), msg);
	}

	public static void w(String tag, String msg) {
		Log.w(TAG + getStringTag(tag), msg);
	}

	public static void w(Object o, String msg) {
		Log.w(TAG + getObjectTag(o), msg);
	}

	public static void wtf(String tag, String msg) {
		Log.wtf(TAG + getStringTag(tag), msg);
	}

	public static void wtf(Object o, String msg) {
		Log.wtf(TAG + getObjectTag(o), msg);
	}


	private static String getObjectTag(Object object) {
		// A null object gives an empty suffix, so the tag is just "Weather"; an instance of a
		// class named Foo gives "Weather-Foo".
		return object == null ? "" : TAG_DELIMITER + object.getClass().getSimpleName();
	}

	private static String getStringTag(String str) {
		// There is no null check here, so a null string concatenates as "-null".
		return TAG_DELIMITER  + str;
	}






	public static void logDisplayMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		LogUtils.d(TAG, "density = " + dm.density
				+ "\n" + "scaledDensity = " + dm.scaledDensity
				+ "\n" + "densityDpi = " + dm.densityDpi
				+ "\n" + "widthPixels = " + dm.widthPixels
				+ "\n" + "heightPixels = " + dm.heightPixels
				+ "\n" + "xdpi = " + dm.xdpi
				+ "\n" + "ydpi = " + dm.ydpi
				+ "\n");
	}


	public static void logWidgetOptions(Bundle options) {
		// Bundle.getInt returns 0 for any size key that the options do not hold.
		LogUtils.d(TAG, "MAX_WIDTH = " + options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)
				+ "\n" + "MAX_HEIGHT = " + options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
				+ "\n" + "MIN_WIDTH = " + options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
				+ "\n" + "MIN_HEIGHT = " + options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
				+ "\n");

	}


}
