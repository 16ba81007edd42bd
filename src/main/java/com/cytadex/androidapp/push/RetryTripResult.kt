/*
 * Result of a trip retry; only ok is required, the rest default to null.
 */
package com.cytadex.androidapp.push

data class RetryTripResult(
    val ok: Boolean,
    val tripId: String? = null,
    val lifecycleStatus: String? = null,
    val nearbyDriversCount: Int? = null,
    val statusCode: Int? = null,
    val error: String? = null,
)
