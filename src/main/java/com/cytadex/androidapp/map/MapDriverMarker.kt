/*
 * Holds a driver's position; the id and heading may be absent.
 */
package com.cytadex.androidapp.map

data class MapDriverMarker(
    val driverId: String?,
    val lat: Double,
    val lng: Double,
    val heading: Double? = null
)
