/*
 * Holds one route result, tagged with which service produced it.
 */
package com.cytadex.androidapp.location

data class RoutePreview(
    val polyline: String?,
    val distanceMeters: Int,
    val durationInTrafficSeconds: Int,
    val source: String,
)
