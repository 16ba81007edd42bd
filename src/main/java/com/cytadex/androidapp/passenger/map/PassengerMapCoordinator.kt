/*
 * Keeps the driver markers on the passenger map in step with the data. It filters nearby drivers
 * during the search and remembers the assigned driver's last position, and every drawing call goes
 * to mapView. parseNearbyDrivers turns a JSON array into markers for showNearbyDrivers, and both
 * drop ids starting with "sim-". nearbyDriverIds holds the ids drawn so far and is trimmed or
 * emptied together with the map's nearby markers.
 */
package com.cytadex.androidapp.passenger.map

import com.cytadex.androidapp.map.MapDriverMarker
import com.cytadex.androidapp.map.CytadexMapView
import org.json.JSONArray

/**
 * Manages the driver / vehicle markers on the passenger map.
 */
class PassengerMapCoordinator(
    private val mapView: CytadexMapView,
    private val onDriverPositionChanged: () -> Unit = {},
) {
    // Last position given to updateDriverMarker. It is null before the first update and after
    // clearDriverMarker.
    var driverLat: Double? = null
        private set
    var driverLng: Double? = null
        private set
    /** Drivers shown around the pickup while searching. */
    val nearbyDriverIds = linkedSetOf<String>()

    // Null, blank and "sim-" ids are dropped. If nothing is left, the method returns before
    // recording or drawing anything, so existing markers stay as they are.
    fun showNearbyDrivers(drivers: List<MapDriverMarker>) {
        val realDrivers = drivers.filter { item ->
            val driverId = item.driverId ?: ""
            driverId.isNotBlank() && !driverId.startsWith("sim-")
        }
        if (realDrivers.isEmpty()) return
        // Ids are added and never replaced, so the set grows until removeNearbyDriver or
        // clearNearbyDrivers is called.
        realDrivers.mapNotNullTo(nearbyDriverIds) { it.driverId }
        // Ids are recorded before drawing, so they stay in nearbyDriverIds even if drawing throws.
        try {
            mapView.showNearbyDrivers(realDrivers)
        } catch (e: Exception) {
            // Map rendering failures are ignored.
        }
    }

    fun parseNearbyDrivers(driversJson: JSONArray): List<MapDriverMarker> =
        buildList {
            for (index in 0 until driversJson.length()) {
                val item = driversJson.optJSONObject(index) ?: continue
                // An entry is skipped if it is not an object, if it has the simulated flag, or if
                // its id starts with "sim-".
                if (item.optBoolean("simulated")) continue

                val driverId = item.optString("driverId")
                if (driverId.startsWith("sim-")) continue

                val lat = item.optDouble("lat")
                val lng = item.optDouble("lng")
                // A missing or non-numeric lat or lng gives NaN from optDouble, so the entry is
                // skipped.
                if (lat.isNaN() || lat.isInfinite() || lng.isNaN() || lng.isInfinite()) continue

                // A missing or JSON-null heading becomes null instead of NaN.
                val heading =
                    if (!item.has("heading") || item.isNull("heading")) null else item.optDouble("heading")

                add(
                    MapDriverMarker(
                        driverId = driverId.takeIf { it.isNotBlank() },
                        lat = lat,
                        lng = lng,
                        heading = heading,
                    ),
                )
            }
        }

    fun updateDriverMarker(lat: Double, lng: Double, heading: Double?) {
        // The position is stored before the callback runs, so the callback can read the new
        // coordinates.
        driverLat = lat
        driverLng = lng
        mapView.showDriverLocation(lat, lng, heading)
        onDriverPositionChanged()
    }

    fun showDriverRoute(polyline: String) {
        mapView.showDriverRoutePolyline(polyline)
    }

    fun clearNearbyDrivers() {
        nearbyDriverIds.clear()
        mapView.clearNearbyDrivers()
    }

    fun removeNearbyDriver(driverId: String) {
        nearbyDriverIds.remove(driverId)
        mapView.removeNearbyDriver(driverId)
    }

    fun clearDriverMarker() {
        driverLat = null
        driverLng = null
        mapView.clearDriverMarker()
    }
}
