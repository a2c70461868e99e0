/*
 * Builds Android Handlers whose messages can be async, so sync barriers do not hold them back, and
 * exposes one such main-looper Handler as a coroutine dispatcher. Android P and later use the
 * public factory method; older versions reach the constructor that takes an async flag through
 * reflection.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainHandler {
    @Volatile
    private var choreographer: Choreographer? = null

    @JvmField
    val instance: HandlerDispatcher? = runCatching {
        createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
    }.getOrNull()

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler = if (async) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            method.invoke(null, looper) as Handler
        } else {
            // Hidden async constructor; fall back to a plain handler when it is missing
            val asyncConstructor = try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
            } catch (e: NoSuchMethodException) {
                return Handler(looper)
            }
            // Passes no callback and sets the async flag to true.
            asyncConstructor.newInstance(looper, null, true)
        }
    } else {
        Handler(looper)
    }
}
