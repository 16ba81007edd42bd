/*
 * Result of a route preview. Only ok is required, and the distance can come as meters, kilometers
 * or both, each nullable.
 */
package com.cytadex.androidapp.push

data class RoutePreviewResult(
    val ok: Boolean,
    val distanceMeters: Int? = null,
    val distanceKm: Double? = null,
    val etaMinutes: Int? = null,
    val durationInTrafficSeconds: Int? = null,
    val polyline: String? = null,
    val trafficSource: String? = null,
    val statusCode: Int? = null,
    val reason: String? = null,
)
