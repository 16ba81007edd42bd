/*
 * Holds a trip cancellation outcome: ok flag, optional lifecycle status, cancellation fee and
 * message, status code, error.
 */
package com.cytadex.androidapp.push

data class CancelTripResult(
    val ok: Boolean,
    val lifecycleStatus: String? = null,
    val cancellationFee: Int? = null,
    val cancellationMessage: String? = null,
    val statusCode: Int? = null,
    val error: String? = null
)
