/*
 * Holds a cancellation policy outcome; when left unset, allowed is false and feeAmount is zero
 * rather than null.
 */
package com.cytadex.androidapp.push

data class CancellationPolicyResult(
    val ok: Boolean,
    val allowed: Boolean = false,
    val feeAmount: Int = 0,
    val message: String? = null,
    val statusCode: Int? = null,
    val error: String? = null
)
