package app.widget.icons;

import android.util.SparseIntArray;

import androidx.annotation.DrawableRes;

import com.transsion.weathers.R;

import app.util.WeatherIconMapper;

/**
 * Drawables of the standard (non-FreeFire) widgets, keyed by the background id 0..11 from
 * WeatherModel.weatherBgId. A key outside that range gives 0.
 */
public final class WeatherIcons {
    private WeatherIcons() {
    }

    public static final WeatherIcons INSTANCE = new WeatherIcons();

    private static final SparseIntArray descIcons = new SparseIntArray();

    static {
        descIcons.put(0, R.drawable.os_24_weather_unkonw);
        descIcons.put(1, R.drawable.os_24_weather_sunny);
        descIcons.put(2, R.drawable.os_24_weather_cloudy);
        descIcons.put(3, R.drawable.os_24_weather_fog);
        descIcons.put(4, R.drawable.os_24_weather_hazy);
        descIcons.put(5, R.drawable.os_24_weather_rain);
        descIcons.put(6, R.drawable.os_24_weather_thunderstorms);
        descIcons.put(7, R.drawable.os_24_weather_windy);
        descIcons.put(8, R.drawable.os_24_weather_snow);
        descIcons.put(9, R.drawable.os_24_weather_moon_night);
        descIcons.put(10, R.drawable.os_24_weather_fog);
        descIcons.put(11, R.drawable.os_24_weather_windy);
    }

    @DrawableRes
    public int getDescIconRes(int bg) {
        return descIcons.get(bg);
    }

    /** The 2x2 widget: the list-item card backgrounds. */
    @DrawableRes
    public int getBackgroundRes(int bg) {
        return WeatherIconMapper.utils.getItemBg(bg);
    }

    /** The 2x1 widget: the older small backgrounds. */
    @DrawableRes
    public int getLegacyBackgroundRes(int bg) {
        return WeatherIconMapper.utils.getSmallBg(bg);
    }
}
