/*
 * Tracks the current theme id and launcher text color, and asks every widget to refresh whenever
 * either one changes. initialize() reads the color from a Settings.Global key chosen by OS checks,
 * watches that key and, on API 27+, wallpaper colors, then requests a first refresh.
 * observeThemeChanges() resets the theme id, watches themeUri and queries it once through
 * updateTheme(). Both values are shared mutable state, and every refresh request goes through
 * widgetHandler. Apart from initialize(), a refresh is requested only when a new value differs
 * from the stored one.
 */
package app.util

import android.app.WallpaperColors
import android.app.WallpaperManager
import android.database.ContentObserver
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.util.Log
import com.velsatec.weathers.app.AppApplication
import com.transsion.weathers.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.runBlocking

object ThemeManager {

    private val brandPrefix = "XOS"
    val freshWindThemeId = "${brandPrefix}_Fresh_Wind"
    val elegantLifeThemeId = "${brandPrefix}_Elegant_Life"
    val naturalThemeId = "${brandPrefix}_Natural"
    private val freeFireThemeId = "${brandPrefix}_FreeFire"

    /**
     * The provider authority is chosen once, when the object is first initialized, from
     * OsUtils.isXos().
     */
    val themeUri = Uri.parse(
        if (OsUtils.isXos()) {
            "content://com.transsion.xui_theme.theme.ThemesUsingProvider/theme"
        } else {
            "content://com.transsion.xui_theme.theme.TecnoThemesUsingProvider/theme"
        }
    )

    /**
     * Holds the default id until the provider reports a different one, and observeThemeChanges()
     * resets it to this default.
     */
    private var themeStringId = freshWindThemeId

    /**
     * Stays 0 until initialize() reads the setting or a wallpaper callback sets it.
     */
    private var launcherTextColor = 0

    fun getThemeStringId() = themeStringId

    fun getLauncherTextColor() = launcherTextColor

    /**
     * Every message, whatever its what value, triggers the same refresh broadcast on the main
     * thread. This handler also delivers the wallpaper color callbacks.
     */
    val widgetHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            Log.d("ThemeManager", "refreshAllWidget: themeStringId = $themeStringId")
            WidgetUtil.sendRefreshNoCityBroadcast(AppApplication.getContext())
        }
    }

    fun initialize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // This listener requires API 27 (O_MR1), and its callbacks arrive on widgetHandler's
            // looper.
            WallpaperManager.getInstance(AppApplication.getContext()).addOnColorsChangedListener(
                ::onWallpaperColorsChanged,
                widgetHandler
            )
        }

        // The fallback color is used only when the Settings key is absent.
        val defaulted = AppApplication.getContext()
            .resources
            .getColor(R.color.widget_title_color_primary_light, null)

        val contentResolver = AppApplication.getContext().contentResolver
        launcherTextColor = Settings.Global.getInt(
            contentResolver,
            launcherTextColorKey(),
            defaulted
        )
        // A failed registration is printed and ignored, so the color then stops getting live
        // updates.
        try {
            contentResolver.registerContentObserver(
                Settings.Global.getUriFor(launcherTextColorKey()),
                true,
                launcherTextColorObserver
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This refresh is sent without comparing values, so widgets pick up the starting color.
        widgetHandler.sendEmptyMessage(0)
    }

    fun observeThemeChanges() {
        // The reset happens before the query, so if the provider gives no row, the default id
        // stays in place.
        themeStringId = freshWindThemeId
        try {
            AppApplication.getContext().contentResolver.registerContentObserver(
                themeUri,
                true,
                themeObserver
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        updateTheme()
    }

    fun isFreeFireTheme(): Boolean {
        return themeStringId == freeFireThemeId
    }

    /**
     * The no-argument Handler binds to the looper of the thread that first touches ThemeManager,
     * because this property is created during object initialization.
     */
    private val launcherTextColorObserver: ContentObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            Log.d("ThemeManager", "onChange: uri = $uri")
            refreshLauncherTextColor()
        }
    }

    fun refreshLauncherTextColor() {
        // The current color is passed as the default, so a missing key compares equal and triggers
        // nothing.
        val color = Settings.Global.getInt(
            AppApplication.getContext().contentResolver,
            launcherTextColorKey(),
            launcherTextColor
        )
        Log.d(
            "ThemeManager", "updateLauncherTextColor: color = $color   " +
                    "launcherTextColor = $launcherTextColor"
        )
        // For example, when the color is stored as 0 and the setting now reads Color.WHITE, the
        // value is stored and one refresh is posted, while a second identical read posts nothing.
        if (launcherTextColor != color) {
            launcherTextColor = color
            widgetHandler.sendEmptyMessage(0)
        }
    }

    private fun launcherTextColorKey(): String {
        // The checks run in order and the first match wins, with the last key used when neither OS
        // check matches.
        return when {
            OsUtils.isHios() -> "hios_launcher_text_color"
            OsUtils.isXos() -> "xos_launcher_text_color"
            else -> "itel_launcher_text_color"
        }
    }

    private fun onWallpaperColorsChanged(colors: WallpaperColors?, which: Int) {
        // This only acts on API 31+ with non-null colors. For example, hints that include
        // HINT_SUPPORTS_DARK_TEXT give Color.BLACK. The result overwrites any color read from
        // Settings, so whichever source changes last wins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && colors != null) {
            // Dark text when the wallpaper supports it, white text otherwise
            val textColor = if (colors.colorHints and WallpaperColors.HINT_SUPPORTS_DARK_TEXT != 0)
                Color.BLACK
            else
                Color.WHITE
            if (launcherTextColor != textColor) {
                launcherTextColor = textColor
                widgetHandler.sendEmptyMessage(0)
            }
        }
    }

    private val themeObserver: ContentObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            Log.d("ThemeManager", "theme onChange$uri")
            updateTheme()
        }
    }

    fun setThemeStringId(themeId: String) {
        themeStringId = themeId
    }

    /**
     * runBlocking blocks the calling thread, which may be the observer's looper thread, until the
     * query on IO finishes. At most one id is emitted, taken from the first row's
     * theme_used_string_id. An empty cursor, a missing column or an exception emits nothing, which
     * leaves the id unchanged.
     */
    fun updateTheme() {
        runBlocking {
            flow<String> {
                val uri = themeUri
                val contentResolver = AppApplication.getContext().contentResolver
                try {
                    contentResolver.query(uri, null, null, null, null)?.use {
                        if (it.moveToFirst()) {
                            val columnIndex = it.getColumnIndex("theme_used_string_id")
                            if (columnIndex >= 0) {
                                val id = it.getString(columnIndex)
                                Log.d("ThemeManager", "updateTheme: id = $id   THEME = $themeStringId")
                                emit(id)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
                .flowOn(Dispatchers.IO)
                .collect(ThemeIdCollector)
        }
    }


    /**
     * This collector runs on the thread that called updateTheme(), not on IO. It stores an id and
     * posts a refresh only when the id differs from the current one.
     */
    private object ThemeIdCollector : FlowCollector<String> {
        private fun updateThemeId(id: String) {
            if (themeStringId != id) {
                setThemeStringId(id)
                widgetHandler.sendEmptyMessage(0)
            }
        }

        override suspend fun emit(value: String) {
            updateThemeId(value)
        }
    }
}
