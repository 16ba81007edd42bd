/*
 * Outcome of a setup-intent call; every field except ok defaults to null when absent.
 */
package com.cytadex.androidapp.push

data class SetupIntentResult(
    val ok: Boolean,
    val clientSecret: String? = null,
    val publishableKey: String? = null,
    val setupIntentId: String? = null,
    val mode: String? = null,
    val statusCode: Int? = null,
    val error: String? = null,
)
