package com.cytadex.androidapp.push

import com.cytadex.androidapp.map.MapDriverMarker

/**
 * Only ok is required; the list fields default to empty rather than null, so callers can iterate
 * them without null checks.
 */
data class TripRequestResult(
    val ok: Boolean,
    val tripId: String? = null,
    val lifecycleStatus: String? = null,
    val nearbyDriversCount: Int? = null,
    val nearbyDrivers: List<MapDriverMarker> = emptyList(),
    val fareAmount: Int? = null,
    val statusCode: Int? = null,
    val error: String? = null,
    /** Machine-readable error code accompanying [error]. */
    val errorCode: String? = null,
    /** Unpaid cash debts reported with the result; empty when none. */
    val unpaidCashDebts: List<UnpaidCashDebt> = emptyList(),
)
