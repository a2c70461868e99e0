/*
 * Draws a rounded vertical thumb whose length and position follow the attached NestedScrollView's
 * scroll range, extent and offset. setOverScrollView sets a scroll listener on that view so each
 * scroll redraws the bar.
 */
package com.transsion.widgetslib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * A thin scrollbar drawn beside a scroll view: its thumb follows the view's scroll position and is
 * hidden while everything fits.
 */
public class OSScrollbar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private NestedScrollView scrollView;

    public OSScrollbar(Context context) {
        this(context, null);
    }

    public OSScrollbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x4D000000);
    }

    public void setOverScrollView(NestedScrollView view) {
        scrollView = view;
        view.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> invalidate());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scrollView == null) {
            return;
        }
        int range = scrollView.computeVerticalScrollRange();
        int extent = scrollView.computeVerticalScrollExtent();
        // There is nothing to scroll, so no thumb is drawn.
        if (range <= extent) {
            return;
        }
        float width = getWidth();
        // The thumb is never shorter than four bar widths. For example, height 400, extent 100 and
        // range 1000 give 40, but a 12-pixel-wide bar raises it to 48.
        float thumb = Math.max(width * 4, getHeight() * (float) extent / range);
        // Offset 0 puts the thumb at the top, and offset range - extent puts it at the bottom;
        // range > extent was checked above, so this never divides by zero.
        float top = (getHeight() - thumb) * scrollView.computeVerticalScrollOffset() / (range - extent);
        canvas.drawRoundRect(0, top, width, top + thumb, width / 2, width / 2, paint);
    }
}
