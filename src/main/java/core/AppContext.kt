package core

import android.content.Context
import androidx.annotation.StringRes
import com.velsatec.weathers.app.AppApplication

/**
 * The application context for code that has no Context of its own.
 */
object AppContext {
    @JvmStatic
    fun getContext(): Context = AppApplication.getContext()

    @JvmStatic
    fun getString(@StringRes resId: Int, vararg args: Any?): String =
        if (args.isEmpty()) getContext().getString(resId) else getContext().getString(resId, *args)
}

/** Short form of AppContext.getContext(). */
fun ctx(): Context = AppContext.getContext()
