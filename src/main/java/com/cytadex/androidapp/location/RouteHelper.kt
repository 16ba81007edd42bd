/*
 * Builds a RoutePreview between two TripPoints, trying the app's own route-preview endpoint first
 * and falling back to the public OSRM service. fetchRoute runs the blocking lookup on a background
 * thread and passes the result, or null, to the callback on that thread. Both paths return null on
 * failure instead of throwing, and clamp distance to at least 1 metre and duration to at least 60
 * seconds.
 */
package com.cytadex.androidapp.location

import android.util.Log
import com.cytadex.androidapp.push.CytadexApi
import com.cytadex.androidapp.push.SessionStore
import com.cytadex.androidapp.push.TripPoint
import java.util.concurrent.Executors
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

object RouteHelper {
    private const val TAG = "RouteHelper"
    private const val OSRM_BASE = "https://router.project-osrm.org"
    private val client = OkHttpClient()
    /**
     * One worker thread, so queued fetchRoute calls run one at a time in submission order.
     */
    private val io = Executors.newSingleThreadExecutor()

    fun fetchRoute(pickup: TripPoint, dropoff: TripPoint, onResult: (RoutePreview?) -> Unit) {
        io.execute {
            onResult(fetchRouteBlocking(pickup, dropoff))
        }
    }

    fun fetchRouteBlocking(pickup: TripPoint, dropoff: TripPoint, stops: List<TripPoint> = emptyList()): RoutePreview? {
        // Sin paradas se intenta primero la ruta del servidor. Con paradas, OSRM
        // recorre todos los waypoints y devuelve la geometría que los une a TODOS.
        if (stops.isEmpty()) {
            fetchServerRoute(pickup, dropoff)?.let { return it }
        }
        return fetchOsrmRoute(pickup, dropoff, stops)
    }

    private fun fetchServerRoute(pickup: TripPoint, dropoff: TripPoint): RoutePreview? {
        // Without a non-blank session token the server path is skipped, and null sends the caller
        // on to OSRM.
        val token = SessionStore.accessToken?.takeIf { it.isNotBlank() } ?: return null
        return try {
            val result = CytadexApi(SessionStore.baseUrl).routePreview(token, pickup, dropoff)
            if (!result.ok) return null
            // Missing server values fall back to defaults: no ETA gives 1 minute, so 60 seconds,
            // while an ETA of 12 minutes with no traffic duration gives 720 seconds.
            RoutePreview(
                polyline = result.polyline,
                distanceMeters = (result.distanceMeters ?: 0).coerceAtLeast(1),
                durationInTrafficSeconds = (result.durationInTrafficSeconds
                    ?: ((result.etaMinutes ?: 1) * 60)).coerceAtLeast(60),
                source = "server",
            )
        } catch (err: Exception) {
            Log.w(TAG, "route-preview servidor falló: ${err.message}")
            null
        }
    }

    private fun fetchOsrmRoute(pickup: TripPoint, dropoff: TripPoint, stops: List<TripPoint> = emptyList()): RoutePreview? {
        return try {
            val allCoords = mutableListOf<String>()
            allCoords.add("${pickup.lng},${pickup.lat}")
            stops.forEach { allCoords.add("${it.lng},${it.lat}") }
            allCoords.add("${dropoff.lng},${dropoff.lat}")
            // OSRM expects longitude before latitude, with pairs joined by semicolons, so a
            // pickup, one stop and a dropoff give three pairs.
            val coords = allCoords.joinToString(";")
            val url = "$OSRM_BASE/route/v1/driving/$coords?overview=full&geometries=polyline&steps=false"
            val request = Request.Builder()
                .url(url)
                .header("User-Agent", "CytadexAndroid/1.0")
                .get()
                .build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@use null
                val body = JSONObject(response.body?.string().orEmpty())
                // Only the first route is used, and a missing or empty routes array yields null.
                val route = body.optJSONArray("routes")?.optJSONObject(0) ?: return@use null
                val baseDistance = route.optDouble("distance", 0.0).toInt().coerceAtLeast(1)
                val baseDuration = route.optDouble("duration", 60.0).toInt().coerceAtLeast(60)
                // Traffic scaling applies only to OSRM durations: a 600-second route at a 1.48
                // multiplier becomes 888 seconds.
                val trafficMultiplier = TrafficEstimator.multiplier()
                RoutePreview(
                    polyline = route.optString("geometry").takeIf { it.isNotBlank() },
                    distanceMeters = baseDistance,
                    durationInTrafficSeconds = (baseDuration * trafficMultiplier).toInt().coerceAtLeast(60),
                    source = "osrm_device",
                )
            }
        } catch (e: Exception) {
            Log.w(TAG, "OSRM falló: ${e.message}")
            null
        }
    }
}
