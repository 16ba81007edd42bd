/*
 * Requests fused location updates whose priority, interval and minimum distance depend on trip or
 * idle mode. Each reading is filtered against the last accepted one. Accepted readings go to
 * onLocation on the main thread, optionally to DriverLocationEvents, and then to the server and
 * the socket. setTrackingMode and server-suggested intervals restart the request so the new
 * settings take effect.
 */
package com.cytadex.androidapp.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.cytadex.androidapp.push.CytadexSessionApi
import com.cytadex.androidapp.realtime.CytadexSocketClient
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs

/**
 * GPS foreground del chofer (1 s en trip, ~5 s idle, skip si no se movió).
 */
class DriverLocationTracker(
    context: Context,
    private val sessionApi: CytadexSessionApi = CytadexSessionApi(),
    private val socketClient: CytadexSocketClient? = null,
    /** Si true, difunde en [DriverLocationEvents]. */
    private val emitEvents: Boolean = false,
    private val onLocation: (Location) -> Unit = {},
) {
    companion object {
        /** Cada cuánto el teléfono pide una lectura en foreground (ms). */
        const val INTERVAL_TRIP_MS = 1_000L
        const val INTERVAL_IDLE_MS = 5_000L
        private const val TAG = "DriverLocation"
        private const val MIN_MOVE_TRIP_M = 3f
        private const val MIN_MOVE_IDLE_M = 15f
    }

    private val appContext = context.applicationContext
    private val fused = LocationServices.getFusedLocationProviderClient(appContext)
    private val io = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var tracking = false
    private var onTrip = false
    // Volatile because the io thread writes this from the server reply while other threads read
    // it.
    @Volatile private var intervalMs = INTERVAL_IDLE_MS
    // Stored as whole meters, so 3f and 15f become 3 and 15.
    private val minMoveMeters = AtomicLong(MIN_MOVE_IDLE_M.toLong())
    // Allows at most one server post to be queued or running at a time.
    private val postInFlight = AtomicBoolean(false)
    private var lastLocation: Location? = null

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            val loc = result.lastLocation ?: return
            deliverLocation(loc)
        }
    }

    fun hasPermission(): Boolean =
        ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    fun hasBackgroundPermission(): Boolean {
        // Before Android Q there is no separate background permission, so fine location alone is
        // enough.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return hasPermission()
        return ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
    }

    fun hasFullLocationPermission(): Boolean = hasPermission() && hasBackgroundPermission()

    fun setTrackingMode(onTrip: Boolean) {
        val nextInterval = if (onTrip) INTERVAL_TRIP_MS else INTERVAL_IDLE_MS
        minMoveMeters.set(if (onTrip) MIN_MOVE_TRIP_M.toLong() else MIN_MOVE_IDLE_M.toLong())
        // A mode switch forces a restart even when the interval is unchanged. For example, if the
        // server set idle to 1 000 ms, switching to trip keeps 1 000 ms but still moves to high
        // accuracy.
        val changed = this.onTrip != onTrip
        this.onTrip = onTrip
        // In this early return, minMoveMeters has already been updated. While tracking, the
        // running request only picks it up on its next restart.
        if (nextInterval == intervalMs && !changed) return
        intervalMs = nextInterval
        if (tracking) {
            // When not tracking, the new settings simply apply on the next start.
            stop()
            start()
        }
    }

    fun start() {
        // Without fine permission this does nothing, and a second call while already tracking is
        // ignored.
        if (!hasPermission() || tracking) return
        tracking = true
        try {
            val priority = if (onTrip) Priority.PRIORITY_HIGH_ACCURACY else Priority.PRIORITY_BALANCED_POWER_ACCURACY
            val request = LocationRequest.Builder(priority, intervalMs)
                .setMinUpdateIntervalMillis(intervalMs)
                .setMinUpdateDistanceMeters(minMoveMeters.get().toFloat())
                .setMaxUpdateDelayMillis(if (onTrip) intervalMs else intervalMs * 2)
                .setWaitForAccurateLocation(false)
                .build()
            fused.requestLocationUpdates(request, locationCallback, Looper.getMainLooper())
            // Delivers the cached fix right away so consumers don't wait for the first update.
            // That fix still passes through the movement filter.
            fused.lastLocation
                .addOnSuccessListener { loc -> loc?.let { deliverLocation(it) } }
                .addOnFailureListener { err -> Log.w(TAG, "lastLocation falló: ${err.message}") }
        } catch (e: Exception) {
            // Reset so that a later start can try again.
            tracking = false
            Log.e(TAG, "No se pudo iniciar GPS", e)
        }
    }

    fun stop() {
        if (!tracking) return
        tracking = false
        try {
            fused.removeLocationUpdates(locationCallback)
        } catch (e: Exception) {
            Log.w(TAG, "stop GPS: ${e.message}")
        }
    }

    fun lastKnown(): Location? = lastLocation

    private fun deliverLocation(location: Location) {
        val prev = lastLocation
        if (prev != null) {
            val moved = prev.distanceTo(location)
            val elapsed = location.time - prev.time
            // On a trip the filter uses 2 m, below the 3 m passed to the request.
            val minMove = if (onTrip) 2f else minMoveMeters.get().toFloat()
            val maxGap = intervalMs
            // A reading is dropped only when it is both short and recent. In idle mode, 10 m after
            // 3 000 ms is dropped (10 < 15 and 3 000 < 5 000). The same 10 m after 6 000 ms is
            // delivered, so a stationary driver still reports roughly once per interval.
            if (moved < minMove && elapsed < maxGap) return
        }
        lastLocation = location
        mainHandler.post { onLocation(location) }
        if (emitEvents) {
            DriverLocationEvents.emit(location)
        }
        postToServer(location)
    }

    private fun postToServer(location: Location) {
        // While a post is pending, this return drops the reading for the socket as well as the
        // server.
        if (!postInFlight.compareAndSet(false, true)) return
        io.execute {
        try {
                val bearing = if (location.hasBearing()) location.bearing else null
                val result = sessionApi.postDriverLocation(
                    location.latitude,
                    location.longitude,
                    bearing,
                )
                result.intervalMs?.let { server ->
                    if (server > 0 && abs(server - intervalMs) > 500L) {
                        intervalMs = server.toLong()
                        // The restart is posted to the main looper, where location callbacks also
                        // arrive.
                        mainHandler.post {
                            if (tracking) {
                                stop()
                                start()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.w(TAG, "post ubicación falló: ${e.message}")
            } finally {
                // Cleared even after a failure so that the next reading can post.
                postInFlight.set(false)
            }
        }
        // Runs on the calling thread, not on io, and does not wait for the HTTP result.
        socketClient?.emitDriverLocation(
            location.latitude,
            location.longitude,
            if (location.hasBearing()) location.bearing else null,
        )
    }
}
