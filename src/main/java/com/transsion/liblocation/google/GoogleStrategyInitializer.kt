/*
 * Saves the context and creates at most one IUseGoogle by reflection from manifest meta-data when
 * androidx.startup calls create. Other code reads both from the companion, and only this class can
 * set them.
 */
package com.transsion.liblocation.google

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build

import androidx.startup.Initializer

import java.util.Collections

class GoogleStrategyInitializer: Initializer<Any> {
    override fun create(context: Context) {
        initUseGoogle(context)
    }

    fun initUseGoogle(context: Context) {
        appContext = context
        val pm = context.packageManager
        // API 33 and up take the ApplicationInfoFlags overload, while older levels take the plain
        // int flag.
        val appInfo: ApplicationInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pm.getApplicationInfo(
                context.packageName,
                PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
            )
        } else {
            pm.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
        }
        // A meta-data entry whose value is "google.strategy.use" names the IUseGoogle implementation by its key.
        for (key in appInfo.metaData?.keySet().orEmpty()) {
            try {
                if (appInfo.metaData.getString(key) == "google.strategy.use") {
                    // The loop breaks after its first assignment, so this check only fires if an
                    // earlier call already set useGoogle. The catch below prints the exception and
                    // keeps that earlier instance.
                    if (useGoogle != null) {
                        throw RuntimeException("only have one value of google.strategy.use in meta")
                    }
                    val clazz = Class.forName(key)
                    if (IUseGoogle::class.java.isAssignableFrom(clazz)) {
                        // The class needs a public no-argument constructor. A missing class or a
                        // failed construction is printed, and the scan moves on to the next key.
                        useGoogle = clazz.newInstance() as IUseGoogle
                        break
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return Collections.emptyList()
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        var appContext: Context? = null
            private set

        var useGoogle: IUseGoogle? = null
            private set
    }
}
