/*
 * Adds vertical gaps between city rows: every row gets `spacing` above it except adapter position
 * 0, and when the adapter's swipe is disabled the last row also gets `bottomSpacing` below it.
 */
package app.citylist

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CitySpacingDecoration(
    private var spacing: Int
    , private var bottomSpacing: Int
    , private var adapter: CityListAdapter
) : RecyclerView.ItemDecoration() {
    /**
     * True when pos is at or past the last item, and only with a LinearLayoutManager; with any
     * other layout manager, no layout manager or no adapter it answers false. Example: 5 items and
     * pos 4 gives 5 - 4 - 1 = 0, so the result is true.
     */
    private fun isLastItem(pos: Int, parent: RecyclerView): Boolean {
        parent.layoutManager?.also { layoutManager ->
            if (layoutManager is LinearLayoutManager) {
                parent.adapter?.itemCount?.also {
                    if (it - pos - 1 <= 0) {
                        return true
                    } else {
                        return false
                    }
                }
                return false
            } else {
                return false
            }
        }

        return false
    }
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Spacing goes on top rather than bottom so that the first row can drop it and sit flush
        // with the list top.
        outRect.top = spacing
        parent.getChildAdapterPosition(view).also { childAdapterPosition ->
            if (childAdapterPosition == 0)
                outRect.top = 0
        }
        // With swipe enabled the bottom offset is left untouched, so only the top spacing applies.
        if (!adapter.isSwipeEnabled) {
            outRect.bottom = if (isLastItem((view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition, parent))
                                bottomSpacing else 0
        }
    }
}
