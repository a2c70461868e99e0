package analytics

import com.transsion.athena.data.TrackData
import com.transsion.ga.AthenaAnalytics

/**
 * The app's event tracker: each call records one event through the Athena analytics library
 * (AthenaAnalytics, started by the Application), which stores it and uploads it to the analytics
 * server. Whether anything is recorded is AthenaAnalytics' decision (AthenaAnalytics.enable).
 */
object EventTracker {

    /** App start state: "1" privacy agreed and a city chosen, "0" not. */
    fun track(status: String) = record(EventId.TID_LAUNCH, "launch", TrackData().add("status", status))

    /** A plain event of the tid, e.g. a tap. */
    fun track(tid: Int) = record(tid, "click", TrackData())

    /** Location permission result; same as [trackPermissionResult]. */
    fun track(type: String, result: String, date: String) = trackPermissionResult(type, result, date)

    fun trackFailure(reason: String) = record(EventId.TID_LOCATE, "locate_fail", TrackData().add("reason", reason))

    /** Location result; same as [trackLocateResult]. */
    fun trackStatus(status: String) = trackLocateResult(status)

    /** "1" located, "0" failed. */
    fun trackLocateResult(result: String) =
        record(EventId.TID_LOCATE, "locate_result", TrackData().add("result", result))

    /** result "0" granted, "1" denied. */
    fun trackPermissionResult(type: String, result: String, date: String) = record(
        EventId.TID_PERMISSION, "permission",
        TrackData().add("type", type).add("result", result).add("date", date)
    )

    fun reportLocationResult(result: String) =
        record(EventId.TID_GUIDE_LOCATE, "guide_locate", TrackData().add("result", result))

    /** result "0" granted, "1" denied. */
    fun reportPermissionResult(type: String, result: String, date: String) = record(
        EventId.TID_GUIDE_PERMISSION, "guide_permission",
        TrackData().add("type", type).add("result", result).add("date", date)
    )

    fun onCityVisible(cityId: String) = record(EventId.TID_CITY_VISIBLE, "city_visible", TrackData().add("city", cityId))

    /** 1 Celsius, 0 Fahrenheit. */
    fun setTemperUnit(unit: Int) = record(EventId.TID_TEMPER_UNIT, "temper_unit", TrackData().add("unit", unit.toLong()))

    /** result "0" agreed, "1" refused. */
    fun trackGdprResult(result: String, version: String, language: String, date: String) = record(
        EventId.TID_GDPR, "gdpr",
        TrackData().add("result", result).add("version", version).add("language", language).add("date", date)
    )

    private fun record(tid: Int, event: String, data: TrackData) {
        AthenaAnalytics.getInstance(tid).track(event, data, tid)
    }
}
