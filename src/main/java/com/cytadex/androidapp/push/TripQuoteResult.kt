/*
 * Carries a single trip quote outcome; only ok is required, so it can be built from ok alone,
 * every other field defaulting to null.
 */
package com.cytadex.androidapp.push

data class TripQuoteResult(
    val ok: Boolean,
    val fareAmount: Int? = null,
    val currency: String? = null,
    val zoneLabel: String? = null,
    val serviceType: String? = null,
    val serviceLabel: String? = null,
    val distanceKm: Double? = null,
    val etaMinutes: Int? = null,
    val routePolyline: String? = null,
    val trafficSource: String? = null,
    val statusCode: Int? = null,
    val error: String? = null
)
