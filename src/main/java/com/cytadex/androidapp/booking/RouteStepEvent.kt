/*
 * A closed set of route step events: either a route to draw, or whether a resolve attempt
 * succeeded.
 */
package com.cytadex.androidapp.booking

import com.cytadex.androidapp.push.TripPoint

sealed class RouteStepEvent {
    /**
     * The polyline, ETA and distance are optional and default to null.
     */
    data class RouteDraw(
        val pickup: TripPoint,
        val dropoff: TripPoint,
        val stops: List<TripPoint>,
        val polyline: String? = null,
        val etaMinutes: Int? = null,
        val distanceMeters: Int? = null,
    ) : RouteStepEvent()

    data class ResolveResult(val success: Boolean) : RouteStepEvent()
}
