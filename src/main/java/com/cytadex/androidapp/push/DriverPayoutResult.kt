/*
 * Only ok is required; amount, currency, status code and error default to null.
 */
package com.cytadex.androidapp.push

data class DriverPayoutResult(
    val ok: Boolean,
    val amount: Double? = null,
    val currency: String? = null,
    val statusCode: Int? = null,
    val error: String? = null
)
