/*
 * Holds the outcome of a location request: an ok flag plus optional coordinates, interval, status
 * code and error.
 */
package com.cytadex.androidapp.push

data class DriverLocationResult(
    val ok: Boolean,
    val lat: Double? = null,
    val lng: Double? = null,
    val intervalMs: Int? = null,
    val statusCode: Int? = null,
    val error: String? = null
)
