package com.velsatec.weathers.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Root of the main screen: holds the weather background layers and the content above them.
 */
class HomeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
