package analytics

/**
 * The app's Athena tids. A tid's first four digits are the app id (1017, the weather app), and each
 * tid has its own upload rules in the analytics server's log config.
 */
object EventId {
    const val APP_ID = 1017

    /** App start: privacy agreed and a city chosen ("1") or not ("0"). */
    const val TID_LAUNCH = 10170001

    /** Device location result and failure reason. */
    const val TID_LOCATE = 10170002

    /** Location permission result. */
    const val TID_PERMISSION = 10170003

    /** Location result on the guide screen. */
    const val TID_GUIDE_LOCATE = 10170004

    /** Location permission result on the guide screen. */
    const val TID_GUIDE_PERMISSION = 10170005

    /** A city's forecast list scrolled into view. */
    const val TID_CITY_VISIBLE = 10170006

    /** Temperature unit row tapped in settings. */
    const val TID_TEMPERATURE_CLICK = 10170007

    /** Temperature unit shown in settings (1 Celsius, 0 Fahrenheit). */
    const val TID_TEMPER_UNIT = 10170008

    /** Privacy policy (GDPR) agreed ("0") or refused ("1"). */
    const val TID_GDPR = 10170009
}
