/*
 * Gets one location fix from a single LocationManager provider and reports it to a
 * LocationCallback on the given executor; each subclass picks the provider through providerName.
 * getCurrentLocation hands the request to LocationManagerCompat. Its result goes through the
 * companion helpers, which tag every callback with providerName; a SecurityException or
 * OperationCanceledException becomes a null result. Every fix is copied into one GeoPoint per
 * instance, and that object is handed out again on each later success.
 */
package com.transsion.liblocation.strategy

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.util.Log

import androidx.core.location.LocationManagerCompat
import androidx.core.os.CancellationSignal
import androidx.core.os.OperationCanceledException

import api.LocationCallback
import geo.GeoPoint

import java.util.concurrent.Executor

abstract class ProviderLocationStrategy(context: Context): ILibLocationStrategy {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * This object is reused for every fix, so a callback that keeps it sees its coordinates
     * overwritten by the next fix. The 0,0 start is never delivered, because only a non-null fix
     * hands it out.
     */
    private val lastLocation = GeoPoint(0.0, 0.0)

    abstract val providerName: String

    /**
     * No permission check is made first; a missing permission shows up as the SecurityException
     * caught below.
     */
    @SuppressLint("MissingPermission")
    override fun getCurrentLocation(
        cancellationToken: CancellationSignal?,
        executor: Executor,
        callback: LocationCallback
    ) {
        try {
            LocationManagerCompat.getCurrentLocation(
                locationManager,
                providerName,
                cancellationToken,
                executor,
            ) { location ->
                deliverLocation(this, callback, location)
            }
        } catch (e: SecurityException) {
            Log.e("LibLocation", "getCurrentLocation: SecurityException occur")
            // The null result is posted to the executor so it arrives there just as a real fix
            // would, not on the calling thread.
            executor.execute {
                deliverNullOnSecurityException(callback, this)
            }
        } catch (e: OperationCanceledException) {
            Log.e("LibLocation", "getCurrentLocation: OperationCanceledException occur")
            executor.execute {
                deliverNullOnCancel(callback, this)
            }
        }
    }

    fun isProviderEnabled(): Boolean {
        return locationManager.isProviderEnabled(
            providerName
        )
    }

    companion object {

        private fun deliverLocation(
            strategy: ProviderLocationStrategy,
            callback: LocationCallback,
            location: Location?
        ) {
            if (location != null) {
                // Only latitude and longitude are copied. For example, a fix at 48.1, 11.6 leaves
                // lastLocation at those values, and the callback gets that same object.
                strategy.lastLocation.longitude = location.longitude
                strategy.lastLocation.latitude = location.latitude
                callback.onResult(strategy.providerName, strategy.lastLocation)
            } else {
                callback.onResult(strategy.providerName, null)
            }
        }

        private fun deliverNullOnSecurityException(
            callback: LocationCallback,
            strategy: ProviderLocationStrategy
        ) {
            callback.onResult(strategy.providerName, null)
        }

        private fun deliverNullOnCancel(
            callback: LocationCallback,
            strategy: ProviderLocationStrategy
        ) {
            callback.onResult(strategy.providerName, null)
        }
    }

    class GpsStrategy(context: Context): ProviderLocationStrategy(context) {
        override val providerName: String
            get() = LocationManager.GPS_PROVIDER
    }

    class NetworkStrategy(context: Context): ProviderLocationStrategy(context) {
        override val providerName: String
            get() = LocationManager.NETWORK_PROVIDER
    }

    class PassiveStrategy(context: Context): ProviderLocationStrategy(context) {
        override val providerName: String
            get() = LocationManager.PASSIVE_PROVIDER
    }
}
