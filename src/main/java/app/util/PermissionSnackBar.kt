/*
 * Shows a custom location snackbar over an activity and sends its button to the matching settings
 * screen. showPermissionSnackBar posts the work to the decor view, and buildSnackBar inflates the
 * layout, sets the text from the type and wires the button to onSnackBarAction, which picks the
 * intent from the same type. Only types 1 and 2 are handled, and any other type throws a
 * RuntimeException at build time and on click.
 */
package app.util

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar.SnackbarLayout
import com.transsion.weathers.R
import settings.SettingsIntents

private const val SNACK_BAR_BLACK_COLOR = "#bf2D3139"

private val snackBarColor by lazy { Color.parseColor(SNACK_BAR_BLACK_COLOR) }

/**
 * type 1: location permission is missing, type 2: location service is off.
 */
fun Activity.showPermissionSnackBar(type: Int) {
    // Posting defers the build until the decor view's message queue runs it on the UI thread.
    window.decorView.post {
        buildSnackBar(this, type)
    }
}

private fun buildSnackBar(
    activity: Activity,
    type: Int
) {
    val inflater = activity.layoutInflater
    val contentArea = inflater.inflate(
        R.layout.snackbar_check_permission, activity.window.decorView as ViewGroup, false
    )
    val tvInfo = contentArea.findViewById<TextView>(R.id.tv_info)!!
    tvInfo.text = activity.getString(
        when (type) {
            1 -> R.string.no_permission
            2 -> R.string.no_location_service
            else -> throw RuntimeException("the type is invalid !")
        }
    )
    val button = contentArea.findViewById<View>(R.id.btn_open)!!
    button.setOnClickListener { onSnackBarAction(type, activity, it) }
    val snackBar = FadeSnackbar.Companion.make(
        activity.window.decorView as ViewGroup,
        contentArea, BaseTransientBottomBar.LENGTH_SHORT
    )


    // Zero padding and a transparent background let the inflated layout supply the snackbar's
    // whole look.
    val snackbarLayout = snackBar.view as SnackbarLayout
    snackbarLayout.setPadding(0, 0, 0, 0)
    snackbarLayout.setBackgroundResource(android.R.color.transparent)
    snackBar.show()
}

private fun onSnackBarAction(
    type: Int,
    activity: Activity,
    view: View
) {
    val intent = when (type) {
        1 -> SettingsIntents.createPermissionSettingsIntent(activity.packageName)
        2 -> Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        else -> throw RuntimeException("the type is invalid !")
    }
    view.context.startActivity(intent)
}
