// Stand-in for Google Play services location (a device service): the real client needs Play services,
// which this host lacks. It reads Android's LocationManager (GPS provider) instead.
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}

object Priority {
    const val PRIORITY_HIGH_ACCURACY = 100
    const val PRIORITY_BALANCED_POWER_ACCURACY = 102
}

class LocationRequest private constructor(val intervalMillis: Long, val minUpdateDistanceMeters: Float) {
    /**
     * The priority is stored but never read, and the min-interval, max-delay and wait-for-accuracy
     * setters ignore their arguments, unlike Play services, which applies all of them.
     */
    class Builder(private val priority: Int, private val intervalMillis: Long) {
        private var minDistance = 0f

        fun setMinUpdateIntervalMillis(millis: Long) = this

        fun setMinUpdateDistanceMeters(meters: Float) = apply { minDistance = meters }

        fun setMaxUpdateDelayMillis(millis: Long) = this

        fun setWaitForAccurateLocation(wait: Boolean) = this

        fun build() = LocationRequest(intervalMillis, minDistance)
    }
}

open class LocationCallback {
    open fun onLocationResult(result: LocationResult) {}
}

class LocationResult(val locations: List<Location>) {
    val lastLocation: Location? get() = locations.lastOrNull()
}

@SuppressLint("MissingPermission")
class FusedLocationProviderClient(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = mutableMapOf<LocationCallback, LocationListener>()

    val lastLocation: Task<Location?>
        get() = Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER))

    /**
     * Returns the last known GPS fix, possibly null or stale, ignoring priority and token, whereas
     * Play services computes a fresh location.
     */
    fun getCurrentLocation(priority: Int, token: CancellationToken): Task<Location?> = lastLocation

    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper): Task<Void?> {
        val listener = LocationListener { callback.onLocationResult(LocationResult(listOf(it))) }
        listeners[callback] = listener
        manager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER, request.intervalMillis, request.minUpdateDistanceMeters, listener, looper,
        )
        return Tasks.forResult(null)
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void?> {
        listeners.remove(callback)?.let { manager.removeUpdates(it) }
        return Tasks.forResult(null)
    }
}
