package config

import android.content.pm.PackageManager
import android.content.res.Configuration
import com.velsatec.weathers.app.AppApplication

/**
 * Device and screen-size checks. Large screens and foldables get the wide ("open") layouts.
 */
object ConfigUtils {
    private const val LARGE_SCREEN_DP = 600

    /** Smallest screen width of at least 600 dp. */
    @JvmStatic
    fun isTablet(): Boolean =
        AppApplication.getContext().resources.configuration.smallestScreenWidthDp >= LARGE_SCREEN_DP

    /** A large or extra-large screen, or a tablet-sized one. */
    @JvmStatic
    fun isLargeScreen(): Boolean {
        val config = AppApplication.getContext().resources.configuration
        val size = config.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE || isTablet()
    }

    /** A device with a hinge, that is a foldable. */
    @JvmStatic
    fun isFoldDevice(): Boolean =
        AppApplication.getContext().packageManager
            .hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE)

    /** The wide layout is offered on foldables and large screens. */
    @JvmStatic
    fun isOpenSupported(): Boolean = isFoldDevice() || isLargeScreen()

    /** The 24-hour row spreads its items over the width on large screens. */
    @JvmStatic
    fun isHourItemNew(): Boolean = isLargeScreen()

    /** The large-screen animation set (anim_view_zdp) is used. */
    @JvmStatic
    fun isFeatureEnabled(): Boolean = isLargeScreen()
}
