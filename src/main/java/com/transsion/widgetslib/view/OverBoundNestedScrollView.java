package com.transsion.widgetslib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * The settings screen's scroll container; its single child is the scrolled content.
 */
public class OverBoundNestedScrollView extends NestedScrollView {

    public OverBoundNestedScrollView(Context context) {
        super(context);
    }

    public OverBoundNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The scrolled content, or null while there is none. */
    public View getScrollContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }
}
