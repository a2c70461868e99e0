package layout

import android.text.TextUtils
import android.view.View
import com.velsatec.weathers.app.AppApplication
import config.ConfigUtils
import java.util.Locale

/**
 * Layout direction and screen geometry of the current configuration.
 */
object LayoutDirectionUtils {
    private const val OPEN_WIDTH_DP = 600

    /** The current locale is written right to left. */
    @JvmStatic
    fun isRtl(): Boolean =
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

    /** The wide layout applies: a device that offers it, now at least 600 dp wide. */
    @JvmStatic
    fun isOpenLayout(): Boolean =
        ConfigUtils.isOpenSupported() &&
            AppApplication.getContext().resources.configuration.screenWidthDp >= OPEN_WIDTH_DP

    /** Screen height in pixels. */
    @JvmStatic
    fun getScreenHeight(): Int = AppApplication.getContext().resources.displayMetrics.heightPixels
}
