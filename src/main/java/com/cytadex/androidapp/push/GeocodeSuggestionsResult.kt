/*
 * Holds a geocode suggestion lookup's outcome: suggestions default to an empty list, and status
 * code and error default to null.
 */
package com.cytadex.androidapp.push

data class GeocodeSuggestionsResult(
    val ok: Boolean,
    val suggestions: List<TripPoint> = emptyList(),
    val statusCode: Int? = null,
    val error: String? = null,
)
