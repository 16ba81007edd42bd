/*
 * Holds the outcome of a nearby-drivers request: a success flag, driver map markers (empty by
 * default), an optional count, status code and error text.
 */
package com.cytadex.androidapp.push

import com.cytadex.androidapp.map.MapDriverMarker

data class NearbyDriversResult(
    val ok: Boolean,
    val drivers: List<MapDriverMarker> = emptyList(),
    val nearbyDriversCount: Int? = null,
    val statusCode: Int? = null,
    val error: String? = null,
)
