/*
 * Adjusts a view's margins, size or padding and checks whether a fragment can still be used. Each
 * layout setter casts the view's existing layoutParams to ConstraintLayout or LinearLayout params.
 * The cast throws if the params are null or belong to another layout type, so the view must
 * already sit in the matching parent. Each setter then assigns the params back so the change takes
 * effect on the next layout pass.
 */
package app.util

import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

object ViewLayoutHelper {
    fun setEndMargin(view: View, margin: Int) {
        val params = view.layoutParams as ConstraintLayout.LayoutParams

        params.marginEnd = margin
        view.layoutParams = params
    }

    fun setHeight(view: View, height: Int) {
        val params = view.layoutParams as ConstraintLayout.LayoutParams

        params.height = height
        view.layoutParams = params
    }

    fun setStartMargin(view: View, margin: Int) {
        val params = view.layoutParams as ConstraintLayout.LayoutParams

        params.marginStart = margin
        view.layoutParams = params
    }

    fun setWidth(view: View, width: Int) {
        val params = view.layoutParams as ConstraintLayout.LayoutParams

        params.width = width
        view.layoutParams = params
    }

    /**
     * Returns true only when every check passes. isAdded is tested before requireActivity(), which
     * throws when the fragment is not attached.
     */
    fun isFragmentAlive(fragment: Fragment): Boolean {
        if (!fragment.isAdded) {
            return false
        }
        if (fragment.context == null) {
            return false
        }
        if (fragment.view == null) {
            return false
        }
        // When state is already saved, a fragment transaction committed now would throw, so the
        // fragment is reported as not alive.
        if (fragment.getParentFragmentManager().isStateSaved()) {
            return false
        }
        if (fragment.requireActivity().isFinishing) {
            return false
        }
        return true
    }

    fun setLinearEndMargin(view: View, margin: Int) {
        var param = view.layoutParams as LinearLayout.LayoutParams
        param.marginEnd = margin
        view.layoutParams = param
    }

    fun setLinearStartMargin(view: View, margin: Int) {
        var param = view.layoutParams as LinearLayout.LayoutParams
        param.marginStart = margin
        view.layoutParams = param
    }

    fun setStartPadding(view: View, padding: Int) {
        // Only the start padding changes, and the top, end and bottom values are kept as they are.
        view.setPaddingRelative(
            padding,
            view.paddingTop,
            view.paddingEnd,
            view.paddingBottom
        )
    }
}
