package ui

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Toasts are shown only while one of the app's activities is started, so background refreshes
 * stay silent. AppApplication registers it for the activity callbacks.
 */
object ToastGate : Application.ActivityLifecycleCallbacks {
    private var started = 0

    fun canShowToast(): Boolean = started > 0

    override fun onActivityStarted(activity: Activity) {
        started++
    }

    override fun onActivityStopped(activity: Activity) {
        started--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
