/*
 * Supplies the main-thread Executor from the application context; because it is a function type,
 * it works directly as a lazy() initializer.
 */
package com.velsatec.weathers.ui.weather

import androidx.core.content.ContextCompat
import com.velsatec.weathers.app.AppApplication
import java.util.concurrent.Executor

/**
 * Provides the main thread [Executor] via [ContextCompat.getMainExecutor].
 */
internal object MainExecutorProvider : () -> Executor {
    override fun invoke(): Executor =
        ContextCompat.getMainExecutor(AppApplication.getContext())
}
