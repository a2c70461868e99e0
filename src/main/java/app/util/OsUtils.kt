/*
 * Gathers device and OS facts and small formatting helpers for the app. Vendor facts come from
 * android.os.SystemProperties, reached by reflection through getSystemProperty or getOsType, and
 * isXos, isHios and isItel reread the type property on every call. Screen, connectivity, location
 * and resource lookups use the application context from AppApplication, so that context must be
 * ready first. Time helpers cut fixed character ranges from a timestamp string and fall back to --
 * on bad input.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import base.BaseActivity
import com.velsatec.weathers.app.AppApplication
import com.transsion.weathers.R
import dialog.CommonDialog
import java.lang.reflect.InvocationTargetException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object OsUtils {

    @JvmStatic
    fun isXos(): Boolean {
        return "xos" == getOsType()
    }

    /**
     * 获取机型所搭载的 OS 产品名称
     */
    @JvmStatic
    fun getOsProductVersion(): String {
        // The first property is read, and the second only when the first is empty. Any prefix
        // before the first digit is dropped, then .0 is appended to strings of four characters or
        // fewer, so V12.5 becomes 12.5 and then 12.5.0, while 13.0.1 stays as is. A failed lookup
        // yields the string null, which has no digit and becomes null.0.
        var osVersion = ""
        try {
            osVersion = getSystemProperty("ro.os_product.version") ?: ""
            if (TextUtils.isEmpty(osVersion)) {
                osVersion = getSystemProperty("ro.tranos.version") ?: ""
            }
            val length = osVersion.length
            for (i in 0 until length) {
                if (Character.isDigit(osVersion.get(i))) {
                    osVersion = osVersion.substring(i)
                    break
                }
            }
            if (osVersion.length <= 4) osVersion += ".0"
        } catch (e: Exception) {
            Log.e("", "getOsProductName failed", e)
        }
        return osVersion
    }

    @JvmStatic
    fun getOsType(): String {
        // Build.BRAND is kept only when the reflective call throws. A successful call returns the
        // property as it is, even when empty.
        var osType = Build.BRAND
        try {
            val clazz = Class.forName("android.os.SystemProperties")
            val method = clazz.getMethod("get", String::class.java)
            osType = method.invoke(clazz, "ro.tranos.type") as String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return osType
    }

    @JvmStatic
    fun getSystemProperty(propName: String?): String? {
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)
            val value = get.invoke(c, propName)
            return value as String
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
        return "null"
    }

    @JvmStatic
    fun isHios(): Boolean {
        return "hios" == getOsType()
    }

    @JvmStatic
    fun isItel(): Boolean = "itel" == getOsType()

    /** One of the in-house OS builds (XOS, HiOS or itel). */
    @JvmStatic
    fun isCustomSystem(): Boolean = isXos() || isHios() || isItel()

    @JvmStatic
    fun isOsGo(): Boolean {
        // Returns true when the 2G Go flag equals 1, or failing that when the Go flag equals 1.
        // Any other value, including a failed lookup, leaves false.
        var isGo = false
        try {
            var osGo = getSystemProperty("ro.os_2g_go.support")
            if ("1" == osGo) {
                isGo = true
            } else {
                osGo = getSystemProperty("ro.os_go.support")
                if ("1" == osGo) {
                    isGo = true
                }
            }
        } catch (e: Exception) {
            Log.e("", "isOsGo failed", e)
        }
        return isGo
    }

    fun isWifiConnected(): Boolean {
        val cm = AppApplication.getContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (ni != null) {
            // Wi-Fi must be both connected and available, and a device with no Wi-Fi network info
            // returns false.
            return ni.isConnected && ni.isAvailable
        } else {
            return false
        }
    }

    fun buildDialog(
        context: Context?,
        title: Int,
        msg: Int,
        pos: Int,
        neg: Int,
        listenerPos: DialogInterface.OnClickListener?,
        listenerNeg: DialogInterface.OnClickListener?
    ): CommonDialog {
        // Title and message are set only for positive resource ids, and buttons only for non-zero
        // ids, so passing 0 omits that part. The dialog can't be dismissed with back or by
        // touching outside it.
        var builder: CommonDialog.Builder = CommonDialog.Builder(context)
        if (title > 0) builder.setTitle(title)
        if (msg > 0) builder.setMessage(msg)
        if (pos != 0) builder.setPositiveButton(pos, listenerPos)
        if (neg != 0) builder.setNegativeButton(neg, listenerNeg)
        builder.setCancelable(false)
        builder.setCanceledOnTouchOutside(false)
        return builder.create()
    }

    fun getScreenWidthDp(): Int {
        return AppApplication.getContext().resources.configuration.screenWidthDp
    }

    fun calculateDoubled(value: Int): Int {
        // Adds one and then doubles, so 3 gives 8 and 0 gives 2.
        return (value + 1) * 2
    }

    fun getDatePart(time: String): String {
        try {
            // Keeps the first ten characters, the yyyy-MM-dd part that formatDayMonth parses.
            // Shorter input throws and gives --.
            return time.substring(0, 10)
        } catch (e: Exception) {
            e.printStackTrace()
            return "--"
        }
    }

    fun formatDayMonth(time: String): String {
        try {
            val formatDayMonth = AppApplication.getContext().getString(R.string.format_day_month)
            // A -- from getDatePart fails to parse and lands in the ParseException branch, so the
            // result is also --. The output pattern comes from the format_day_month string
            // resource.
            val date = getDatePart(time)
            val inputFormat = SimpleDateFormat("yyyy-MM-dd")
            return SimpleDateFormat(formatDayMonth).format(inputFormat.parse(date))
        } catch (e: ParseException) {
            e.printStackTrace()
            return "--"
        }
    }

    fun getHourMinutePart(time: String): String {
        try {
            // Takes characters 11 to 15, the HH:mm part of a timestamp with one separator
            // character after the date. Input shorter than 16 characters gives --.
            return time.substring(11, 16)
        } catch (e: Exception) {
            e.printStackTrace()
            return "--"
        }
    }

    fun formatHourMinute(time: String): String {
        val hm = "HH:mm"
        val formatter = SimpleDateFormat(hm, Locale.getDefault())
        try {
            // Parses and formats with the same HH:mm pattern. A -- from getHourMinutePart fails to
            // parse and returns --.
            val parsed = formatter.parse(getHourMinutePart(time))
            return formatter.format(parsed)
        } catch (e: ParseException) {
            e.printStackTrace()
            return "--"
        }
    }

    fun getLanguageCode(): String {
        // Locale.toString gives forms such as zh_CN_#Hans or en_US.
        var language = Locale.getDefault().toString()
        Log.i("OSUtils", "language=$language")
        if (!TextUtils.isEmpty(language)) {
            // For Chinese locales the lowercased locale is checked for cn, then tw, then hk. A
            // Chinese locale with none of these keeps its raw form and only goes through the
            // separator rewriting below.
            if (language.contains("zh")) {
                val local = Locale.getDefault().toString()
                    .lowercase()
                if (local.contains("cn")) {
                    language = "zh-CN"
                } else if (local.contains("tw")) {
                    language = "zh-TW"
                } else if (local.contains("hk")) {
                    language = "zh-HK"
                }
            } else if (language.contains("fil")) {
                language = "tl-PH"
            } else if ("ckb" == language) {
                language = "en"
            } else if (language.contains("pa")) {
                language = "pa-IN"
            } else if (language.startsWith("az")) {
                language = "az-AZ"
            } else if (language.startsWith("uz")) {
                language = "uz-UZ"
            }
        }
        var code = ""
        if (!TextUtils.isEmpty(language)) {
            // Underscores become hyphens and then # is removed, so sr_RS_#Latn becomes sr-RS-#Latn
            // and then sr-RS-Latn, and en_US becomes en-US.
            code = if (language.trim { it <= ' ' }.contains("_")) {
                language.trim { it <= ' ' }.replace("_", "-")
            } else {
                language
            }
            code = if (code.trim { it <= ' ' }.contains("#")) {
                code.trim { it <= ' ' }.replace("#", "")
            } else {
                code
            }
        }
        return code
    }

    /**
     * 获取手机型号
     */
    fun getDeviceModel(): String? {
        return getSystemProperty("ro.product.vendor.device")
    }

    /**
     * 获取手机版本号
     */
    fun getOsVersion(): String? {
        // Reads the same two properties as getOsProductVersion, but in the reverse order and
        // without reformatting.
        var version = getSystemProperty("ro.tranos.version")
        if (TextUtils.isEmpty(version)) {
            version = getSystemProperty("ro.os_product.version")
        }
        return version
    }

    fun getScreenWidth(): Int {
        val windowManager =
            AppApplication.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        // getRealMetrics reports the full display size, including areas taken by system bars.
        display.getRealMetrics(outMetrics)
        Log.d(
            "OSUtils", "getScreenWidth: width = " + outMetrics.widthPixels
                    + "   height = " + outMetrics.heightPixels
                    + "  density = " + outMetrics.density
        )
        return outMetrics.widthPixels
    }

    @SuppressLint("DiscouragedApi")
    fun getStatusBarHeight(): Int {
        // Looks up the framework's status_bar_height dimension by name, and the height is 0 when
        // no id is found.
        val resId = AppApplication.getContext().resources.getIdentifier(
            "status_bar_height", "dimen",
            "android"
        )
        val result = if (resId > 0)
            AppApplication.getContext().getResources().getDimensionPixelSize(resId)
        else
            0
        Log.d("OSUtils", "getStatusBarHeight: height = $result")
        return result
    }

    fun getScreenRotation(): Int {
        val windowManager =
            AppApplication.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        Log.d("OSUtils", "getRotation: rotation = " + display.rotation)
        // Returns a Surface rotation constant from 0 to 3, one for each quarter turn.
        return display.rotation
    }

    fun getLocalizedWeekName(context: Context, week: String): String {
        val weeks = context.resources.getStringArray(R.array.weeknames)
        // English day names map to entries 1 to 7 of the weeknames array, so the array needs at
        // least eight entries and entry 0 is not used here. An unknown name, including a different
        // casing, is returned unchanged.
        return when (week) {
            "Sunday" -> weeks[1]
            "Monday" -> weeks[2]
            "Tuesday" -> weeks[3]
            "Wednesday" -> weeks[4]
            "Thursday" -> weeks[5]
            "Friday" -> weeks[6]
            "Saturday" -> weeks[7]
            else -> week
        }
    }

    // The x6739 device gets a smaller widget title
    fun getWidgetTitleSize(): Float {
        val model: String? = getDeviceModel()
        Log.e("OSUtils", "getWidgetTitleSize: device: $model")
        // equals with ignoreCase on a nullable receiver is false for a null model, so the default
        // of 12 applies.
        if (model.equals("x6739", true)) {
            return 11f
        }
        return 12f
    }

    fun isDarkMode(context: Context): Boolean {
        // Below API 29 the night-mode bits are not read and the result is always false.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ((context.resources.configuration.uiMode
                    and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
        }
        return false
    }

    fun isPolicyAgreed(context: Context): Boolean {
        // The context must be a BaseActivity or the cast throws, and a null LiveData value counts
        // as not agreed.
        return (context as BaseActivity<*, *>).getViewModel().getPolicyAgreed().value == true
    }

    fun isLocationEnabled(): Boolean {
        val locationManager =
            AppApplication.getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either the GPS provider or the network provider being on is enough.
        return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
    }

    fun hasInvalidLocation(): Boolean {
        val coordinate = AppApplication.appViewModel.latLng.value
        val lat = coordinate?.first?.toInt()
        val lng = coordinate?.second?.toInt()
        // Both values go through toInt before being compared with -1000. A null coordinate gives
        // false, and a match on either value is enough.
        return coordinate != null && (lat == -1000 || lng == -1000)
    }

    fun isNetworkAvailable(): Boolean {
        val cm = AppApplication.getContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        if (activeNetwork != null) {
            // Checks only that the active network is available, not that it is connected. With no
            // active network the result is false.
            return activeNetwork.isAvailable
        }
        return false
    }
}
