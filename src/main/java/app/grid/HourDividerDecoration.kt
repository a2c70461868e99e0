package app.grid

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of the horizontal 24-hour row: divide before every item but the first, and
 * firstOrLastDivide before the first and after the last item. Start and end follow the layout
 * direction.
 */
class HourDividerDecoration(
    private val divide: Int,
    private val firstOrLastDivide: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val count = state.itemCount
        val start = if (position == 0) firstOrLastDivide else divide
        val end = if (position == count - 1) firstOrLastDivide else 0
        if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            outRect.left = end
            outRect.right = start
        } else {
            outRect.left = start
            outRect.right = end
        }
    }
}
