/*
 * Result of a geocode lookup, which can carry a TripPoint, an address string, a status code or an
 * error.
 */
package com.cytadex.androidapp.push

data class GeocodeResult(val ok: Boolean, val point: TripPoint? = null, val address: String? = null, val statusCode: Int? = null, val error: String? = null)
