/*
 * Carries a multi-option trip quote outcome: only ok is required, options defaults to empty and
 * every other field to null.
 */
package com.cytadex.androidapp.push

data class TripQuoteOptionsResult(
    val ok: Boolean,
    val options: List<QuoteServiceOption> = emptyList(),
    val currency: String? = null,
    val zoneLabel: String? = null,
    val distanceKm: Double? = null,
    val routePolyline: String? = null,
    val trafficSource: String? = null,
    val statusCode: Int? = null,
    val error: String? = null
)
