/*
 * Keeps a day or night flag for each city in a private preferences file keyed by city code, and
 * exposes it as 1 for night and 0 for day.
 */
package com.velsatec.weathers.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class NightMode {
	public static final String TAG = "wtnightmode";
	public static final String DAY = "day";
	public static final String NIGHT = "night";

	public static int getNightMode(Context context, String cityCode) {
		if (!TextUtils.isEmpty(cityCode)) {
			SharedPreferences prefs = context.getSharedPreferences("weather_city_night_mode", Context.MODE_PRIVATE);
			String night = prefs.getString(cityCode, null);
			// Anything but a stored "night", including a missing key, reads as 0.
			return NIGHT.equals(night) ? 1 : 0;
		}
		return 0;
	}

	public static void setNightMode(Context context, String cityCode, int mode) {
		// Empty codes and modes other than 0 or 1 are ignored and nothing is written.
		if (TextUtils.isEmpty(cityCode) || (mode != 0 && mode != 1)) {
			return ;
		}

		SharedPreferences.Editor prefs = context.getSharedPreferences("weather_city_night_mode", Context.MODE_PRIVATE).edit();
		prefs.putString(cityCode, mode == 1 ? NIGHT : DAY);
		prefs.apply();
	}

	public static void deleteNightMode(Context context, String cityCode) {
		if (TextUtils.isEmpty(cityCode)) {
			return ;
		}

		SharedPreferences.Editor prefs = context.getSharedPreferences("weather_city_night_mode", Context.MODE_PRIVATE).edit();
		prefs.remove(cityCode);
		// commit writes synchronously, unlike the apply used by setNightMode.
		prefs.commit();
	}
}
