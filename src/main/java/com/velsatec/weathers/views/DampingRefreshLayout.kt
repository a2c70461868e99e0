/*
 * The layout adds its own header at index 0 with height 0, so the content from XML becomes child
 * 1. onInterceptTouchEvent decides when a pull starts, and onTouchEvent turns the finger's travel
 * into header height through updatePull. On release the layout either runs startRefresh, which
 * holds the header open, runs the dots and calls the listener, or animates the header closed.
 * distance holds the current height, and that one value is shared by the release check and by
 * every animation. While refreshing, new pulls are ignored until the owner calls finishRefresh.
 */
package com.velsatec.weathers.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.transsion.weathers.R

/**
 * Pull-to-refresh container: its first child is a header (loading dots and the text view
 * R.id.damping_text_loading) and the second the scrolling content. Pulling down while the content
 * is at its top opens the header at half the finger's distance; releasing past the threshold
 * starts a refresh (OnRefreshListener), otherwise the header closes. finishRefresh closes it.
 */
class DampingRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    fun interface OnRefreshListener {
        fun onRefresh()
    }

    fun interface OnPullListener {
        fun onPull(pullDistance: Float)
    }

    val headerHelper = HeaderHelper(context)

    private val density = resources.displayMetrics.density
    /**
     * Both limits are in dp. At density 2 a refresh needs 128px of header and the header stops at
     * 256px; with the halving in onTouchEvent, that means 256px and 512px of finger travel.
     */
    private val refreshDistance = 64 * density
    private val maxDistance = 128 * density
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var refreshListener: OnRefreshListener? = null
    private var pullListener: OnPullListener? = null
    private var callbackEnabled = false
    /**
     * Set by startRefresh and cleared only by finishRefresh; while it is true, no pull can start.
     */
    private var refreshing = false
    private var pulling = false
    /**
     * Recorded on ACTION_DOWN in onInterceptTouchEvent; onTouchEvent measures the pull from it.
     */
    private var downY = 0f
    /**
     * The last value passed to updatePull. animateTo starts from it and the release check compares
     * it with refreshDistance.
     */
    private var distance = 0f
    private var closeAnimator: ValueAnimator? = null

    init {
        orientation = VERTICAL
        addView(headerHelper.headerView, 0, LayoutParams(LayoutParams.MATCH_PARENT, 0))
    }

    /** Turns the pull callback on or off; returns this layout when on, null when off. */
    fun enableRefreshCallback(enable: Boolean): DampingRefreshLayout? {
        callbackEnabled = enable
        // Returns this or null so a caller can chain a call with ?. only when the callback is on.
        return if (callbackEnabled) this else null
    }

    fun setOnPullListener(listener: OnPullListener?) {
        pullListener = listener
    }

    fun setOnRefreshListener(listener: OnRefreshListener?) {
        refreshListener = listener
    }

    fun setTextColor(color: Int) {
        headerHelper.textView.setTextColor(color)
    }

    /** Opens the header to the given height in pixels (0 closes it). */
    fun setPullDistance(pullDistance: Float) {
        val params = headerHelper.headerView.layoutParams
        // The value is truncated to whole pixels and clamped to 0..maxDistance. Only the height
        // changes here; distance keeps the last updatePull value.
        params.height = pullDistance.toInt().coerceIn(0, maxDistance.toInt())
        headerHelper.headerView.layoutParams = params
    }

    /** Ends the refresh and closes the header. */
    fun finishRefresh() {
        refreshing = false
        headerHelper.getDotsView().setRunning(false)
        // The header stays open 300 ms after the dots stop, then closes over the 200 ms animation.
        animateTo(0f, 300L)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                // Each gesture starts as not pulling.
                pulling = false
            }
            MotionEvent.ACTION_MOVE -> {
                // With no content child the layout counts as being at the top.
                val content = if (childCount > 1) getChildAt(1) else null
                val atTop = content == null || !content.canScrollVertically(-1)
                // Only a downward move past the touch slop counts. Once pulling is true, returning
                // it takes the rest of the gesture from the content.
                if (!refreshing && atTop && ev.y - downY > touchSlop) {
                    pulling = true
                    // Stops a running close so the finger takes over the header height.
                    closeAnimator?.cancel()
                    // Keeps parent views such as a pager from taking the gesture during the pull.
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return pulling
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Claiming DOWN keeps the rest of the gesture coming here when no child took it.
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> if (pulling) {
                // Half the finger's travel, clamped to 0..maxDistance: 300px down gives 150px, and
                // 600px down gives 300px, which shows as 256px at density 2.
                updatePull(((event.y - downY) / 2).coerceIn(0f, maxDistance))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (pulling) {
                pulling = false
                if (distance >= refreshDistance) {
                    startRefresh()
                } else {
                    animateTo(0f, 0L)
                }
            }
        }
        return true
    }

    private fun startRefresh() {
        refreshing = true
        headerHelper.getLoadingView().visibility = View.VISIBLE
        headerHelper.getDotsView().setRunning(true)
        // Moves from the current height to refreshDistance, which shrinks the header when it was
        // pulled further. The listener is called at once, not after the animation.
        animateTo(refreshDistance, 0L)
        refreshListener?.onRefresh()
    }

    private fun updatePull(pullDistance: Float) {
        distance = pullDistance
        // The loading row shows only while the header has some height.
        headerHelper.getLoadingView().visibility = if (pullDistance > 0f) View.VISIBLE else View.GONE
        setPullDistance(pullDistance)
        // Animation frames pass through here too, so the listener also hears the header opening
        // and closing.
        if (callbackEnabled) {
            pullListener?.onPull(pullDistance)
        }
    }

    private fun animateTo(target: Float, delay: Long) {
        // Only one animation runs at a time; a new target replaces the old one.
        closeAnimator?.cancel()
        closeAnimator = ValueAnimator.ofFloat(distance, target).apply {
            duration = 200L
            startDelay = delay
            // Each frame goes through updatePull, so distance, the loading row and the listener
            // follow the animation.
            addUpdateListener { updatePull(it.animatedValue as Float) }
            start()
        }
    }

    /** The header views: the loading row (dots and text) inside the header. */
    class HeaderHelper(context: Context) {
        private val dotsView = DotsView(context)
        val textView = TextView(context).apply {
            id = R.id.damping_text_loading
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setText(R.string.loading)
        }
        /**
         * Hidden until updatePull opens the header.
         */
        private val loadingView = LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER
            visibility = GONE
            addView(dotsView)
            addView(textView)
        }
        val headerView = LinearLayout(context).apply {
            gravity = Gravity.CENTER
            addView(loadingView)
        }

        fun getLoadingView(): View = loadingView

        fun getDotsView(): DotsView = dotsView
    }

    /** Three dots; while running the highlighted one moves along. */
    class DotsView(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        private val radius = 3 * resources.displayMetrics.density
        private var highlighted = 0
        private var running = false
        private val step = object : Runnable {
            override fun run() {
                // Cycles the highlight 0, 1, 2, 0 every 300 ms and posts itself again only while
                // running.
                highlighted = (highlighted + 1) % 3
                invalidate()
                if (running) postDelayed(this, 300L)
            }
        }

        fun setDotColor(@ColorRes colorRes: Int) {
            paint.color = ContextCompat.getColor(context, colorRes)
            invalidate()
        }

        fun setRunning(run: Boolean) {
            running = run
            // Dropping the pending step first keeps repeated setRunning(true) calls from speeding
            // up the cycle.
            removeCallbacks(step)
            if (run) postDelayed(step, 300L)
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Dot centres fall at 2, 5 and 8 radii, so the width of 12 radii leaves room on both
            // sides; at density 3 the radius is 9px and the view is 108 by 36px.
            setMeasuredDimension((radius * 12).toInt(), (radius * 4).toInt())
        }

        override fun onDraw(canvas: Canvas) {
            for (i in 0 until 3) {
                // Only the highlighted dot is fully opaque.
                paint.alpha = if (i == highlighted) 255 else 100
                canvas.drawCircle(radius * (2 + 3 * i), height / 2f, radius, paint)
            }
        }
    }
}
