/*
 * Keeps one dot View per page of the attached ViewPager2. setViewPager swaps the page-change
 * callback to the new pager and builds the dots, and the public adapterDataObserver rebuilds them
 * when the page count may change. createDots always ends by highlighting the pager's current item.
 */
package com.velsatec.weathers.views.circleindicator

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * A row of dots, one per page of a ViewPager2, with the current page's dot highlighted. Register
 * adapterDataObserver on the pager's adapter so the dots follow changes of the page count.
 */
class CircleIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val dotSize = (6 * resources.displayMetrics.density).toInt()
    private val dotMargin = (4 * resources.displayMetrics.density).toInt()
    private var viewPager: ViewPager2? = null

    /**
     * Page changes only move the highlight; the dots are not rebuilt.
     */
    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            selectDot(position)
        }
    }

    /**
     * Only these three events rebuild the dots, because moves and item updates leave the page
     * count as it is.
     */
    val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            createDots()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            createDots()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            createDots()
        }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setViewPager(pager: ViewPager2) {
        // Unregisters the old pager so it no longer moves the highlight.
        viewPager?.unregisterOnPageChangeCallback(pageCallback)
        viewPager = pager
        pager.registerOnPageChangeCallback(pageCallback)
        createDots()
    }

    private fun createDots() {
        // Clears the dots before any early return, so with no pager, no adapter or a single page
        // no stale dots remain.
        removeAllViews()
        val pager = viewPager ?: return
        val count = pager.adapter?.itemCount ?: 0
        // A single page needs no indicator.
        if (count <= 1) return
        for (i in 0 until count) {
            val dot = View(context)
            dot.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.WHITE)
            }
            addView(dot, LayoutParams(dotSize, dotSize).apply {
                marginStart = dotMargin
                marginEnd = dotMargin
            })
        }
        // A rebuild resets the highlight to the pager's current page.
        selectDot(pager.currentItem)
    }

    private fun selectDot(position: Int) {
        for (i in 0 until childCount) {
            // With 3 pages and page 1 current the alphas are 0.4, 1 and 0.4; with no dots, nothing
            // changes.
            getChildAt(i).alpha = if (i == position) 1f else 0.4f
        }
    }
}
