/*
 * Creates a new location client on each call; because it is a function object, it can be passed
 * straight to lazy().
 */
package com.velsatec.weathers.ui.weather

import com.transsion.liblocation.LibLocationLifecycleClient

/**
 * Provides a [LibLocationLifecycleClient] instance on demand.
 */
internal object LocationClientProvider : () -> LibLocationLifecycleClient {
    override fun invoke(): LibLocationLifecycleClient = LibLocationLifecycleClient()
}
