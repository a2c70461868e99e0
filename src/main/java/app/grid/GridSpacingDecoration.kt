/*
 * Sets grid item offsets: spacing on each side and twice that on top, except for items at the
 * first spanCount adapter positions, whose top inset is cleared.
 */
package app.grid

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(
    private var spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.left = spacing
        outRect.right = spacing
        outRect.top = spacing * 2

        val layoutManager = parent.layoutManager

        if (layoutManager != null) {
            // Throws ClassCastException if the list uses any other layout manager.
            val spanCount = (layoutManager as GridLayoutManager).spanCount

            if (parent.adapter != null) {
                // Example: spacing 4 and spanCount 3 give positions 0 to 2 a top of 0 and position
                // 3 a top of 8; NO_POSITION (-1) also keeps a top of 8.
                val position = parent.getChildAdapterPosition(view)

                // Items in the first row get no top spacing
                if (position in 0 until spanCount) {
                    outRect.top = 0
                }
            }
        }
    }

}
