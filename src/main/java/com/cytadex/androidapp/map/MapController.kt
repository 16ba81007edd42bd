/*
 * Defines the map operations shared by implementations such as CytadexMapContainer. setCenter
 * defaults to MapDefaults.DEFAULT_ZOOM, and showDriverLocation's heading defaults to null.
 * showRouteWithPolyline takes an optional encoded polyline alongside the endpoints.
 */
package com.cytadex.androidapp.map

/** Common map operations, backed by the web map or a native fallback map. */
interface MapController {
    fun showRoute(pickupLat: Double, pickupLng: Double, dropoffLat: Double, dropoffLng: Double)
    fun showRouteWithPolyline(
        pickupLat: Double,
        pickupLng: Double,
        dropoffLat: Double,
        dropoffLng: Double,
        encodedPolyline: String?
    )
    fun setPickup(lat: Double, lng: Double)
    fun setDropoff(lat: Double, lng: Double)
    fun showDriverLocation(lat: Double, lng: Double, heading: Double? = null)
    fun clearDriverMarker()
    fun setCenter(lat: Double, lng: Double, zoom: Int = MapDefaults.DEFAULT_ZOOM)
    fun setTapEnabled(enabled: Boolean)
    fun clearNearbyDrivers()
    fun destroyMap()
}
